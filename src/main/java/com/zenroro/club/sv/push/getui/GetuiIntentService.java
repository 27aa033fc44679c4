/*
 * Receives pass-through messages from the Getui push SDK and, only while the app is not in the
 * foreground, turns each JSON payload into a system notification whose tap target depends on the
 * payload's type and on whether the app process is alive. handlePayload parses the payload and
 * routes types 1, 2 and 4 straight to postNotification; type 3 goes through postRoomNotification,
 * which first fetches chat-room info over HTTP and posts from the success callback. Every
 * notification draws its id from the shared notificationId counter and starts an asynchronous
 * badge update from NIM unread counts. When a client id arrives, the user's alias is bound through
 * PushRegistrar.
 */
package com.zenroro.club.sv.push.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppState;
import com.zenroro.club.sv.base.ui.acitivity.EmptyActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.utils.AppUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * 继承 GtIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {
    /**
     * Starts at a random value from 0 to 9999. postNotification uses the current value both as the
     * PendingIntent request code and as the notification id, then increments it, so successive
     * notifications do not replace one another.
     */
    private int notificationId = (int) (Math.random() * 10000);

    /**
     * 接收透传消息
     *
     * @param context
     * @param gtTransmitMessage
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // A null payload is only logged, and no notification is posted.
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload == null) {
            AppLogger.getInstance().error("GetuiIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            AppLogger.getInstance().debug("GetuiIntentService", "receiver payload = " + data);
            // Payloads that arrive while the app is in the foreground are dropped; only the log
            // lines run.
            if (!AppState.isInForeground()) {
                // appIsAlive decides whether tap intents open a specific activity directly or
                // relaunch the app through its launcher intent, with routing extras attached.
                boolean appIsAlive = AppUtils.isAppAlive(context, context.getPackageName());
                AppLogger.getInstance().debug("GetuiIntentService", "appIsAlive" + ":" + appIsAlive);
                handlePayload(context, data,appIsAlive);
            }
        }
        AppLogger.getInstance().debug("GetuiIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收 cid
     *
     * @param context
     * @param clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        AppLogger.getInstance().error("GetuiIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // bindDailyAlias itself limits binding to one success per day, so repeated client-id
        // callbacks are cheap.
        if (!TextUtils.isEmpty(clientid))
            PushRegistrar.bindDailyAlias(context);
    }

    /**
     * cid 离线上线通知
     *
     * @param context
     * @param online
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.getInstance().debug("GetuiIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     *
     * @param context
     * @param gtCmdMessage
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        AppLogger.getInstance().debug("GetuiIntentService", "onReceiveCommandResult -> " + gtCmdMessage);

        gtCmdMessage.getAction();

    }

    /**
     * 通知到达
     *
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * 通知点击
     *
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * Expects a JSON object with int "type", strings "title" and "content", and an object "data"
     * holding string "target". Each get call throws when its key is missing or has the wrong type.
     * The catch at the end only logs that failure, so the message posts nothing.
     */
    private void handlePayload(Context context, String payload,boolean appIsAlive) {
        try {
            JSONObject payloadObject = new JSONObject(payload);
            int type = payloadObject.getInt("type");
            String title = payloadObject.getString("title");
            String message = payloadObject.getString("content");
            JSONObject dataObject = payloadObject.getJSONObject("data");
            if(dataObject==null)return;
            // "target" is read before the type check, so even type 1 payloads need data.target to
            // be present.
            String target = dataObject.getString("target");
            // The emptiness check runs after all parsing, so an empty title or content drops the
            // message silently.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                return;
            }
            // Only types 1 to 4 are handled; any other type parses successfully but posts nothing.
            if (type == 1) {
                if (appIsAlive) {
                    Intent i = new Intent(context, EmptyActivity.class);
                    postNotification(context, title, message, "有新消息", i);
                } else {
                    // The launcher intent with NEW_TASK and RESET_TASK_IF_NEEDED brings the app up
                    // from its entry activity; the cold-start branches below pass their routing
                    // data inside "notification_extra_bundle".
                    Intent i = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    postNotification(context, title, message, "有新消息", i);
                }
            } else if (type == 2) {
                // With a target, type 2 opens a chat for that target. Without one, it opens the
                // home screen flagged to show messages.
                if(!TextUtils.isEmpty(target)){
                    if (appIsAlive) {
                        // target and title are passed to SessionHelper.getChatIntent to build the
                        // chat intent.
                        Intent i = SessionHelper.getChatIntent(context,target,null,title);
                        postNotification(context, title, message, "有新消息", i);
                    } else {
                        Intent i = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle bundle = new Bundle();
                        // The cold-start chat route carries the type, the title as nickname and
                        // the target, so the launched activity can open the same chat that the
                        // live branch opens directly.
                        bundle.putInt("notification_type", type);
                        bundle.putString("notification_im_nickname", title);
                        bundle.putString("notification_target", target);
                        i.putExtra("notification_extra_bundle", bundle);
                        postNotification(context, title, message, "有新消息", i);
                    }
                }else{
                    if (appIsAlive) {
                        Intent i = new Intent(context, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("notification_type", type);
                        // notification_show_home_msg marks that the home screen should show its
                        // message view. The cold-start branch below sends the same flag.
                        bundle.putBoolean("notification_show_home_msg", true);
                        i.putExtra("notification_extra_bundle", bundle);
                        postNotification(context, title, message, "有新消息", i);
                    } else {
                        Intent i = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle bundle = new Bundle();
                        bundle.putInt("notification_type", type);
                        bundle.putBoolean("notification_show_home_msg", true);
                        i.putExtra("notification_extra_bundle", bundle);
                        postNotification(context, title, message, "有新消息", i);
                    }
                }
            } else if (type == 3) {
                // For type 3 the target is used as the room id. Posting waits on a network
                // request, so this branch returns before the notification exists.
                postRoomNotification(type,context,target,title,message,appIsAlive);
            } else if (type == 4) {
                if(appIsAlive){
                    // Type 4 passes the target string under "hall_master_data" with the title. Its
                    // ticker is the title rather than the fixed text used by the other branches.
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", target);
                    intent.putExtra("title", title);
                    postNotification(context, title, message,title, intent);
                }else{
                    Intent i = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle = new Bundle();
                    bundle.putInt("notification_type", type);
                    bundle.putString("notification_webview_title", title);
                    bundle.putString("notification_target", target);
                    i.putExtra("notification_extra_bundle", bundle);
                    postNotification(context, title, message, "有新消息", i);
                }
            }
        } catch (Exception ex) {
            // Only the exception message is logged. JSON errors or a null launch intent end here,
            // and no notification is posted.
            AppLogger.getInstance().error("GetuiIntentService", ex.getMessage());
        }
    }

    /**
     * Both SDK branches build the same notification. They differ only in the builder used and in
     * whether a channel is attached.
     */
    private void postNotification(Context context, String title, String content, String ticker, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                // Creating the channel on every call is allowed: for an existing "im" channel the
                // platform keeps the user's settings, and the call costs nothing.
                NotificationChannel notificationChannel = new NotificationChannel("im", "im", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(context,"im");
                builder.setSmallIcon(R.mipmap.push_small_icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setTicker(ticker)
                        .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification notification = builder.build();
                // Plain assignment overwrites any flags the builder set. AUTO_CANCEL dismisses the
                // notification when it is tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;
                // The badge query is asynchronous, so notify below usually runs before the unread
                // count is applied.
                updateBadgeCount(notification);
                try {
                    AppLogger.getInstance().error("sendNotification1:" + title + " " + content);
                    // Post-increment: if notificationId is 4821, this notification uses 4821 and
                    // the next one uses 4822.
                    notificationManager.notify(notificationId++, notification);
                } catch (Exception e) {
                    AppLogger.getInstance().error("sendNotification1 fail:" + title + " " + content);
                    AppLogger.getInstance().logError("GetuiIntentService",e);
                }
            }else{
                // Below Android O no channel is needed, so the builder takes only a context.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.mipmap.push_small_icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setTicker(ticker)
                        .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;
                updateBadgeCount(notification);
                try {
                    AppLogger.getInstance().error("sendNotification2:" + title + " " + content);
                    notificationManager.notify(notificationId++, notification);
                } catch (Exception e) {
                    AppLogger.getInstance().error("sendNotification2 fail:" + title + " " + content);
                    AppLogger.getInstance().logError("GetuiIntentService",e);
                }
            }
        }
    }
    /**
     * The count is the sum of unread counts over P2P recent contacts, skipping accounts that
     * SystemMessageConfig.isOfficialIdShowNone flags. Example: P2P contacts with 2, 0 and 5 unread
     * and a team session with 7 give a count of 7.
     */
    private void updateBadgeCount(final Notification notification) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                handleRecentContacts(code, recents, e);
            }

            public void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
                int count = 0;
                // On any result code other than 200, or a null list, the count stays 0, and 0 is
                // still applied to the badge.
                if (code == 200 && recents != null) {
                    for (RecentContact r : recents) {
                        if (!SystemMessageConfig.isOfficialIdShowNone(r.getFromAccount()) &&
                                r.getSessionType() == SessionTypeEnum.P2P) {
                            count += r.getUnreadCount();
                        }
                    }
                }
                AppLogger.getInstance().debug("GetuiIntentService", "unReadNum:" + count);
                // Uses the service's application context rather than the context passed to the
                // callers.
                ShortcutBadger.applyNotification(getApplicationContext(), notification, count);
            }
        });
    }

    private void postRoomNotification(final int type, final Context context, final String roomid, final String title, final String message,final boolean appIsAlive){
        // The HTTP request is started from the main thread through a Handler on the main looper.
        // The service's own context and parameters are captured as finals for the callbacks.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The shared common request parameters are sent, plus the room id taken from the
                // payload's target.
                HashMap<String, String> params = CommonUtils.getCommonParams();
                params.put("roomid", roomid);
                ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A notification is posted only when result is 1 and data is non-null.
                        // Other results, and failures (whose handler is empty), post nothing.
                        if(response.getResult()==1){
                            ChatRoomUserInfoResponse chatRoomUserInfoResponse = (ChatRoomUserInfoResponse)response;
                            if(chatRoomUserInfoResponse.getData()!=null){
                                ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = chatRoomUserInfoResponse.getData();
                                //执行跳转
                                HallMasterData masterData = new HallMasterData();
                                // The server's room info is copied into a HallMasterData, which is
                                // then carried serialized inside a Bundle.
                                masterData.setRoomid(userInfo.getRoomid());
                                masterData.setNumid(userInfo.getNumid());
                                masterData.setAppface(userInfo.getMasterIcon());
                                masterData.setNickname(userInfo.getMasterName());
                                masterData.setRoomname(userInfo.getRoomname());
                                masterData.setChatRoomid(userInfo.getChatRoomid());
                                masterData.setPull_stream(userInfo.getPushStream());
                                masterData.setRoombg(userInfo.getRoombg());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("hall_master_data", masterData);
                                // The live branch opens the room player directly with the bundle
                                // under "hall_master_bundle". The cold-start branch nests that
                                // bundle inside "notification_extra_bundle" together with the
                                // type.
                                if(appIsAlive){
                                    AppLogger.getInstance().error("GetuiIntentService","getUserChatRoomInfo:true");
                                    Intent intent = new Intent(context, RoomPlayerNewActivity.class);
                                    intent.putExtra("hall_master_bundle", bundle);
                                    postNotification(context, title, message,title, intent);
                                }else{
                                    AppLogger.getInstance().error("GetuiIntentService","getUserChatRoomInfo:false");
                                    Intent i = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getPackageName());
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    Bundle extraBundle = new Bundle();
                                    extraBundle.putInt("notification_type", type);
                                    extraBundle.putBundle("hall_master_bundle", bundle);
                                    i.putExtra("notification_extra_bundle", extraBundle);
                                    postNotification(context, title, message, title, i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
            }
        });
    }
}
