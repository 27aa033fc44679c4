/*
 * Handles NetEase IM custom system notifications that arrive as a broadcast whose action is the
 * package name plus ".ACTION.RECEIVE_CUSTOM_NOTIFICATION". The JSON content picks the path. A
 * "push" with a room id sends a POST to /live/room/user_chatroom_info, and the reply becomes a
 * high-importance system notification that opens RoomPlayerNewActivity. Types 218 and 219 are
 * handed to the foreground BaseActivity. The Context from onReceive is kept in a field because the
 * HTTP callback runs later and needs it to build the intent and reach NotificationManager.
 */
package com.zenroro.club.sv.msg.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.attachment.AttachmentParser;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * 自定义系统通知广播接收者
 */
public class CustomNotificationReceiver extends BroadcastReceiver {
	/**
	 * Overwritten on every onReceive, and read by the callback in showRoomNotification when the
	 * response arrives, so it holds the Context of the latest broadcast.
	 */
	private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;

        // Broadcasts with any other action are ignored entirely, including the closing log line.
        if ((context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").equals(intent.getAction())) {
            CustomNotification notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            try {
				// Malformed content makes parseObject throw JSONException, which is caught below;
				// the log line at the end still runs either way.
				JSONObject iret = JSONObject.parseObject(notification.getContent());
				if(iret != null){
					try {
						String typeStr = iret.getString("type");
						// A room request is made only when type is exactly "push" and roomid is
						// non-empty; 218/219 go to the mission overlay. Any other content just
						// falls through to the log line.
						if(!TextUtils.isEmpty(typeStr) && typeStr.equals("push")){
							String roomid = iret.getString("roomid");
							if(!TextUtils.isEmpty(roomid)){
								showRoomNotification(roomid);
							}
						} else if ("218".equals(typeStr) || "219".equals(typeStr)) {
							// A match invitation (218) or its end (219), for the screen in front.
							RoomMessage mission = (RoomMessage) new AttachmentParser().parse(notification.getContent());
							// If the current activity is null or not a BaseActivity, instanceof is
							// false and the mission message is dropped.
							Activity top = LoveClubApplication.getInstance().getCurrentActivity();
							if (top instanceof BaseActivity) {
								((BaseActivity) top).getOrCancelMissionInfo(mission.getId(), mission.getMsgType() == 218);
							}
						}
					} catch (Exception e) {
						// Failures while handling a recognised message, such as a failed
						// attachment parse, are only logged.
						LogUtil.e("mrs",e.getMessage());
					}
				}
			} catch (JSONException e1) {
				LogUtil.e("mrs",e1.getMessage());
                
			}
            LogUtil.i("mrs","receive custom notification: " + notification.getContent()+" from :"+
                    notification.getSessionId() + "/" + notification.getSessionType());
        }
    }
    
    private void showRoomNotification(final String roomid){
    	// The server receives the common request parameters plus the room id, nothing else.
    	HashMap<String, String> params = CommonUtils.getCommonParams();
    	params.put("roomid", roomid);
		ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), 
				new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse httpResponse) {
				// Only result 1 with non-null data leads to a notification; any other outcome ends
				// silently.
				if(httpResponse.getResult() == 1){
					ChatRoomUserInfoResponse infoResponse = (ChatRoomUserInfoResponse)httpResponse;
					if(infoResponse.getData() != null){
						final ChatRoomUserInfoResponse.ChatRoomUserInfo info = infoResponse.getData();
						Intent intent = new Intent(context, RoomPlayerNewActivity.class);
						Bundle bundle = null;
						// The room screen receives the room as a HallMasterData serialized into a
						// Bundle, and that Bundle is itself the intent extra, so a reader must
						// unwrap both keys.
						HallMasterData masterInfo = new HallMasterData();
						masterInfo.setRoomid(info.getRoomid());
						masterInfo.setNumid(info.getNumid());
						masterInfo.setAppface(info.getMasterIcon());
						masterInfo.setNickname(info.getMasterName());
						masterInfo.setRoomname(info.getRoomname());
						masterInfo.setChatRoomid(info.getChatRoomid());
						masterInfo.setPull_stream(info.getPushStream());
						masterInfo.setRoombg(info.getRoombg());
						bundle = new Bundle();
						bundle.putSerializable("hall_master_data", masterInfo);
						intent.putExtra("hall_master_bundle", bundle);
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// NEW_TASK lets the activity start from the notification, outside any
						// activity; RESET_TASK_IF_NEEDED resets that task when Android marks it
						// for reset.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						// The request code is derived from the room id, so with FLAG_UPDATE_CURRENT
						// a new push updates only the PendingIntent of the same room and leaves
						// other rooms' notifications untouched.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, roomid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
						if (notificationManager != null) {
							Notification build_notification = null;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				                // Creating a channel with the existing "live" id does not add a
				                // second channel, so this runs on every push; below Android O
				                // there are no channels and NotificationCompat is used instead.
				                NotificationChannel channel = new NotificationChannel("live", "live", NotificationManager.IMPORTANCE_HIGH);
				                notificationManager.createNotificationChannel(channel);
				                Notification.Builder localBuilder = new Notification.Builder(context, "live");
				                localBuilder.setSmallIcon(R.mipmap.push_small_icon).setContentIntent(pendingIntent).setContentTitle("直播通知")
				                .setContentText(info.getPushMsg()).setWhen(System.currentTimeMillis());
				                build_notification = localBuilder.build();
				                // Assigning rather than OR-ing replaces any flags the builder set;
				                // AUTO_CANCEL removes the notification once it is tapped.
				                build_notification.flags = Notification.FLAG_AUTO_CANCEL;
				            } else {
				            	NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(context);
				            	 localBuilder.setSmallIcon(R.mipmap.push_small_icon).setContentIntent(pendingIntent).setContentTitle("直播通知")
					                .setContentText(info.getPushMsg()).setWhen(System.currentTimeMillis());
				            	 build_notification = localBuilder.build();
				            	 build_notification.flags = Notification.FLAG_AUTO_CANCEL;
				            }
							try{
								// The notification id is the numeric room id, so a second push for
								// room 1234 replaces the first instead of stacking; a non-numeric
								// id makes Integer.valueOf throw, which is caught and logged, and
								// nothing is shown.
								notificationManager.notify(Integer.valueOf(roomid), build_notification);
							}catch (Exception e) {
								AppLogger.getInstance().logError(e);
							}
						}
					}

				}
			}
			
			// A failed request shows nothing and is not logged.
			@Override
			public void onFailure(Throwable error) {
				
			}
		});
    }
}
