/*
 * Turns navigation requests from banners, typed string commands and system messages into activity
 * launches, server lookups, dialogs or APK downloads. jumpByBanner and jumpByMessage decode their
 * records into either a direct Intent or a call to jumpByType, the central string-keyed
 * dispatcher. Several of jumpByType's branches go through network calls (jumpToChatRoomInfo,
 * jumpToUserSpaceChat, fetchInvitationShare), and the success callbacks of those calls finish the
 * jump. The download branch is a chain: storage permission, then download, then an
 * install-permission check, then the install, with each step started from the previous step's
 * callback. Nothing here holds state; shared state lives in singletons such as RoomManager,
 * UserSession and AppManager, and in the "file_settings" preferences.
 */
package com.zenroro.club.sv.common.jump;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.BannerRoomInfo;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.InvitationShareResponse;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.activity.NewSpeedChatActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.mission.support.MissionChecker;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.activity.VoiceShowActivity;
import com.zenroro.club.sv.my.view.InvitationShareDialog;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.anchor.AnchorStatusChecker;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.InvitationFridensAcitivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Static-only router with no instance state. Callers pass a WeakReference<Context>, and most
 * branches call get() on it without a null check, so the referenced context must still be alive
 * when a branch runs.
 */
public class JumpRouter {

    /**
     * Opens RoomPlayerNewActivity for the given room record. When a call is active, or when the
     * room-id check below matches, it shows a toast and starts nothing.
     */
    public static void jumpToLiveRoom(WeakReference<Context> context, HallMasterData data,boolean isOuter){
        // An active call in AvChatDataCache blocks entry to any room. This check runs first, so
        // the room-id comparison is never reached during a call.
        if (AvChatDataCache.getInstance().isCallActive()){
            CommonUtils.showToast(context.get(),"当前无法进入直播间");
            return;
        }
        // The comparison only runs when RoomManager holds a non-empty room id. The uid is turned
        // into a String by appending "", so uid 1024 matches the room id "1024".
        if(!TextUtils.isEmpty(RoomManager.getInstance().getRoomId())){
            if(RoomManager.getInstance().getRoomId().equals(UserSession.getInstance().getUid() + "")){
                CommonUtils.showToast(context.get(),"当前不支持进入他人直播间");
                return ;
            }
        }
        Intent intent = new Intent(context.get(),RoomPlayerNewActivity.class);
        // The room record travels as a Serializable inside a nested Bundle under
        // "hall_master_bundle". The receiving activity must read that bundle first and then read
        // "hall_master_data" from it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("hall_master_data",data);
        intent.putExtra("hall_master_bundle",bundle);
        // isOuter is passed through unchanged as the boolean extra "fromWindow".
        intent.putExtra("fromWindow",isOuter);
        context.get().startActivity(intent);
    }

    /**
     * Dispatches on bannerType first and then on the banner's ctype. Only types 3 and 4 do
     * anything; any other type returns without effect. bnd.getRoominfo() is read up front, so
     * every branch that uses the url needs a non-null room info.
     */
    public static void jumpByBanner(WeakReference<Context> context, Banner bnd, int bannerType) {
        Intent intent;
        BannerRoomInfo item = bnd.getRoominfo();
        // Type 3 always opens the web view with the room info url. For ctype 1 the banner's own
        // title is replaced by a fixed one.
        if (bannerType == 3) {
            if(bnd.getCtype() == 1){
                intent = new Intent(context.get(),BannerWebViewActivity.class);
                intent.putExtra("title","邀请有礼");
                intent.putExtra("hall_master_data",item.getUrl());
                context.get().startActivity(intent);
            }else {
                intent = new Intent(context.get(),BannerWebViewActivity.class);
                intent.putExtra("title",bnd.getTitle());
                intent.putExtra("hall_master_data",item.getUrl());
                context.get().startActivity(intent);
            }
        } else if (bannerType == 4) {
            // For type 4, ctype 0 and 1 do nothing. A ctype above 6 also falls through every
            // branch, so nothing is started either.
            if (bnd.getCtype() == 0 || bnd.getCtype() == 1) {
                return;
            } else if (bnd.getCtype() == 2) {
                intent = new Intent(context.get(),UserInfoActivity.class);
                // Integer.valueOf throws NumberFormatException when tuid is not a decimal integer,
                // such as "12a", and nothing in this method catches it.
                intent.putExtra("touid", Integer.valueOf(bnd.getRoominfo().getTuid()));
                context.get().startActivity(intent);
            } else if (bnd.getCtype() == 3) {
                // Here tuid is used as the room id for the chat room lookup. An empty value skips
                // the lookup without any message.
                if(!TextUtils.isEmpty(bnd.getRoominfo().getTuid())){
                    jumpToChatRoomInfo(new WeakReference<Context>(context.get()),bnd.getRoominfo().getTuid());
                }
            } else if (bnd.getCtype() == 4) {
                // For ctype 4 the url is an in-app keyword, matched with literal.equals(url) in
                // the order written. A url that matches no keyword and does not end in ".apk" does
                // nothing.
                if ("app_pay".equals(item.getUrl())) {
                    intent = new Intent(context.get(), RechargeActivity.class);
                    context.get().startActivity(intent);

                } else if ("app_rank".equals(item.getUrl())) {
                    intent = new Intent(context.get(), NewRankingListActivity.class);
                    context.get().startActivity(intent);
                } else if ("app_task".equals(item.getUrl())) {
                    // Reuses the "task" branch of jumpByType, which reads the page url from
                    // preferences. That branch ignores the null extra.
                    jumpByType(context, "task", null);
                } else if ("kuailiao".equals(item.getUrl())){
                    intent = new Intent(context.get(),NewSpeedChatActivity.class);
                    context.get().startActivity(intent);
                }else if ("yueliao".equals(item.getUrl())){
                    MissionChecker.requestMissionTips(context);
                } else if ("voiceintro".equals(item.getUrl())){
                    intent = new Intent(context.get(), VoiceShowActivity.class);
                    context.get().startActivity(intent);
                } else if(item.getUrl().endsWith(".apk")){
                    JumpRouter.jumpByType(context,"download_file",item.getUrl());
                }
            } else if (bnd.getCtype() == 5) {
                // ctype 5 hands the url to whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(item.getUrl());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.get().startActivity(intent);
            }else if (bnd.getCtype() == 6){
                Uri uri = Uri.parse("market://details?id="+item.getUrl());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.get().startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    CommonUtils.showToastMessage("未安装应用市场");
                }
            }
        }
    }

    //跳转到直播间
    private static void jumpToChatRoomInfo(WeakReference<Context> context,String roomId){
        // Starts from the common request parameters and adds the room id under "roomid".
        HashMap<String,String> hashMap = CommonUtils.getCommonParams();
        hashMap.put("roomid",roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"),new RequestParams(hashMap),new JsonResponseHandler(ChatRoomUserInfoResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1){
                    ChatRoomUserInfoResponse responseParser = (ChatRoomUserInfoResponse)response;
                    if(responseParser.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = responseParser.getData();
                        HallMasterData data = new HallMasterData();
                        data.setRoomid(chatRoomUserInfo.getRoomid());
                        data.setNumid(chatRoomUserInfo.getNumid());
                        data.setAppface(chatRoomUserInfo.getMasterIcon());
                        data.setNickname(chatRoomUserInfo.getMasterName());
                        data.setRoomname(chatRoomUserInfo.getRoomname());
                        data.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                        // The response's push stream value is stored as the record's pull stream,
                        // and that is what the room player receives.
                        data.setPull_stream(chatRoomUserInfo.getPushStream());
                        data.setRoombg(chatRoomUserInfo.getRoombg());
                        // The response arrives asynchronously, so the context may have been
                        // collected by this point. The check runs after the record is built and
                        // before the jump.
                        if (context == null || context.get() == null) return;
                        jumpToLiveRoom(context,data,false);
                    }

                }
            }
            @Override
            public void onFailure(Throwable error) {

            }
        });
    }


    /**
     * Central dispatcher keyed on type; an unknown type does nothing. What extra means depends on
     * the branch: a url, a room id, a uid, a page name, a package name or an edit flag. It is
     * called directly and also as the fallback for jumpByBanner and jumpByMessage.
     */
    public static void jumpByType(WeakReference<Context> context, String type,String extra){
        Intent intent;
        if ("webview".equals(type)){
            intent = new Intent(context.get(),BannerWebViewActivity.class);
            intent.putExtra("hall_master_data",extra);
            intent.putExtra("title", "详情");
            context.get().startActivity(intent);
        }else if ("usercenter".equals(type)){
            intent = new Intent(context.get(), HomeActivity.class);
            intent.putExtra("tab", "my");
            context.get().startActivity(intent);
        }else if ("live".equals(type)){
            // With no room id the user lands on the home live tab. With one, the room is looked up
            // on the server before entering.
            if(TextUtils.isEmpty(extra)){
                intent = new Intent(context.get(), HomeActivity.class);
                intent.putExtra("tab", "live");
                context.get().startActivity(intent);
            }else {
                jumpToChatRoomInfo(context,extra);
            }
        }else if ("imchat".equals(type)){
            // Same pattern for chat. An empty extra opens the message tab; a uid first fetches
            // that user's nickname and then opens a one-to-one chat.
            if (TextUtils.isEmpty(extra)){
                intent = new Intent(context.get(), HomeActivity.class);
                intent.putExtra("tab", "msg");
                context.get().startActivity(intent);
            }else {
                jumpToUserSpaceChat(context,extra);
            }
        }else if ("rank".equals(type)){
            intent = new Intent(context.get(), NewRankingListActivity.class);
            intent.putExtra("page", extra);
            context.get().startActivity(intent);
        }else if ("userinfo".equals(type)){
            intent = new Intent(context.get(), UserInfoActivity.class);
            // extra must parse as an integer uid. A null or non-numeric extra makes
            // Integer.valueOf throw.
            intent.putExtra("touid", Integer.valueOf(extra));
            context.get().startActivity(intent);
        }else if ("walletrecord".equals(type)){
            // Sex 1 selects LoveRecordActivity. Any other value, including an unset one, selects
            // LoveRecordGirlActivity.
            if( UserSession.getInstance().getSex() == 1){
                intent = new Intent(context.get(), LoveRecordActivity.class);
            }else {
                intent = new Intent(context.get(), LoveRecordGirlActivity.class);
            }
            context.get().startActivity(intent);
        }else if ("pay".equals(type)){
            intent = new Intent(context.get(), RechargeActivity.class);
            context.get().startActivity(intent);
        }else if ("task".equals(type)){
            // The task page url is read from the "file_settings" preferences. When the key is
            // absent, the web view opens with an empty string.
            SharedPrefs sp = SharedPrefs.of(context.get(),"file_settings");
            String url = (String)sp.get(" boy_make_url","");
            intent = new Intent(context.get(),BannerWebViewActivity.class);
            intent.putExtra("title", "赚太阳");
            intent.putExtra("hall_master_data", url);
            context.get().startActivity(intent);
        }else if ("realname".equals(type)){
            // LoginManager decides which real-name screen is used. Only the RealnameActivity path
            // forwards extra as "edit", and only when extra is non-empty.
            if(LoginManager.getInstance().needRealNameVerify()){
                intent = new Intent(context.get(), NewRealNameActivity.class);
                context.get().startActivity(intent);
            }else {
                intent = new Intent(context.get(), RealnameActivity.class);
                if(!TextUtils.isEmpty(extra)){
                    intent.putExtra("edit", extra);
                }
                context.get().startActivity(intent);
            }
        }else if ("recommend".equals(type)){
            intent = new Intent(context.get(), HomeActivity.class);
            intent.putExtra("tab", "recommend");
            context.get().startActivity(intent);
        }else if ("videoverify".equals(type)){
            VideoAuthLauncher.fetchAuthInfo(context.get());
        }else if ("useredit".equals(type)){
            intent = new Intent(context.get(), EditUserAlbumActivity.class);
            context.get().startActivity(intent);
        }else if ("liveroom".equals(type)){
            // AnchorStatusChecker decides what to open for the live room entry; this branch starts
            // nothing itself.
            AnchorStatusChecker.checkAnchor(context);
        }else if ("invite".equals(type)){
            SharedPrefs sp = SharedPrefs.of(context.get(),"file_settings");
            String url = (String)sp.get("invite_url","");
            // Unlike the task branch, an empty invite url makes this branch do nothing.
            if(!TextUtils.isEmpty(url)){
                intent = new Intent(context.get(),BannerWebViewActivity.class);
                intent.putExtra("title", "邀请有礼");
                intent.putExtra("hall_master_data",url);
                context.get().startActivity(intent);
            }
        }else if ("invite_share".equals(type)){
            // Fetches the share data from the server. The dialog appears only after a successful
            // response.
            fetchInvitationShare(context);
        }else if ("autosayhi".equals(type)){
            intent = new Intent(context.get(), GreetActivity.class);
            context.get().startActivity(intent);
        }else if ("bind_phone".equals(type)){
            intent = new Intent(context.get(), BindPhoneActivity.class);
            context.get().startActivity(intent);
        }else if ("yueliao".equals(type)){
            MissionChecker.requestMissionTips(context);
        } else if ("kuailiao".equals(type)) {
            intent = new Intent(context.get(),NewSpeedChatActivity.class);
            context.get().startActivity(intent);
        }else if ("mycertification".equals(type)){
            intent = new Intent(context.get(), VerifyActivity.class);
            context.get().startActivity(intent);
        }else if("ext_browser".equals(type)){
            // extra is used as the url handed to whichever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(extra);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.get().startActivity(intent);
        }else if("ext_market".equals(type)){
            Uri uri = Uri.parse("market://details?id="+extra);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.get().startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                CommonUtils.showToastMessage("未安装应用市场");
            }
        }else if ("voiceintro".equals(type)){
            intent = new Intent(context.get(), VoiceShowActivity.class);
            context.get().startActivity(intent);
        }else if("download_file".equals(type)){
            // An empty url returns at once. Otherwise the user must confirm in a dialog before any
            // permission request or download starts.
            if(TextUtils.isEmpty(extra)) return;
            try {
                // The dialog is attached to the current foreground activity, not to the passed
                // context. The cast and construction sit inside the try, so an exception there is
                // only logged.
                BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.addText("是否下载该文件");
                dialog.setPositiveButton("确定",new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CommonUtils.showToastMessage("开始下载，请稍后...");
                        // The download starts only from the positive button, after the dialog has
                        // been dismissed.
                        downloadFileWithPermission(extra);
                    }
                });
                dialog.setNegativeButton("取消",new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Neither back press nor an outside tap dismisses the dialog, so the user must
                // choose one of the two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }catch (Exception e){
                AppLogger.getInstance().logError(e);
            }
        }
    }


    /**
     * Requests storage write permission with request code 100. When granted, InstallUtils
     * downloads the url into its download folder and the install flow follows. When denied, the
     * permission settings dialog opens on the current activity.
     */
    private static void downloadFileWithPermission(final String url){
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener(){
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                final String name = url.substring(url.lastIndexOf("/")+1);
                AppLogger.getInstance().info("JUMP_DOWNLOAD_FILE:"+name);
                com.maning.updatelibrary.InstallUtils.with(AppContext.getContext())
                        .setApkUrl(url)
                        .setApkPath(com.maning.updatelibrary.utils.MNUtils.getDownloadFilePath(AppContext.getContext(),name))
                        .setCallBack(new com.maning.updatelibrary.InstallUtils.DownloadCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current) {

                            }

                            @Override
                            public void onFail(Exception e) {

                            }

                            @Override
                            public void onComplete(String path) {
                                // When InstallUtils hands back a pending url, it is downloaded
                                // through this same method, with its own permission check, before
                                // the finished file is installed. Pending downloads therefore run
                                // one after another.
                                String saveUrl = com.maning.updatelibrary.InstallUtils.with(AppContext.getContext()).takePendingApkUrl();
                                if(!TextUtils.isEmpty(saveUrl)){
                                    JumpRouter.downloadFileWithPermission(saveUrl);
                                }
                                // The install flow starts with the path the library reports for
                                // the finished file.
                                updateAndInstallApk(path);
                            }

                            @Override
                            public void cancle() {

                            }
                        }).startDownload();
            }
            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                try {
                    BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
                    // The settings dialog uses request code 100, the same code as the permission
                    // check below.
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity, 100).show();
                }catch (Exception e){
                    AppLogger.getInstance().logError(e);
                }
            }
        });
        // The check runs against the application context, so it works from callbacks that have no
        // activity at hand.
        andPermissionCheck.checkPermission(AppContext.getContext(), 100,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Makes sure the app may install packages before installing. If permission is granted, it goes
     * straight to installUpdate. If denied, it shows a dialog whose positive button opens the
     * system setting and installs when permission is granted there. Each step looks up the current
     * activity again from AppManager.
     */
    public static void updateAndInstallApk(final String apkPath){
        try {
            BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
            com.maning.updatelibrary.InstallUtils.checkInstallPermission(activity, new com.maning.updatelibrary.InstallUtils.InstallPermissionCallBack() {
                @Override
                public void onGranted() {
                    installUpdate(apkPath);
                }

                @Override
                public void onDenied() {
                    try {
                        // The activity is fetched again inside the callback rather than reusing
                        // the outer one, so the dialog uses whichever activity is in front when
                        // the denial arrives.
                        BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
                        final CommonDialog dialog = new CommonDialog(activity);
                        dialog.addText("必须授权才能安装APK，请设置允许安装");
                        dialog.setPositiveButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    com.maning.updatelibrary.InstallUtils.openInstallPermissionSetting((BaseActivity) AppManager.getCurrentActivity(), new com.maning.updatelibrary.InstallUtils.InstallPermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            installUpdate(apkPath);
                                        }

                                        @Override
                                        public void onDenied() {
                                            // A refusal in the settings screen ends the flow with
                                            // a toast and an error log entry.
                                            CommonUtils.showToastMessage("安装权限被拒绝");
                                            AppLogger.getInstance().error("安装权限被拒绝");
                                        }
                                    });
                                }catch (Exception e){
                                    AppLogger.getInstance().logError(e);
                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }catch (Exception e){
                        AppLogger.getInstance().logError(e);
                    }
                }
            });
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Package-private entry point that only delegates to installPackage.
     */
    static void installUpdate(String apkPath){
        installPackage(apkPath);
    }

    /**
     * Hands the file to InstallUtils.installAPK against the current activity. Success only logs;
     * failure shows a toast and logs the exception text.
     */
    private static void installPackage(String apkPath){
        try {
            BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
            com.maning.updatelibrary.InstallUtils.installAPK(activity, apkPath, new com.maning.updatelibrary.InstallUtils.InstallCallBack() {
                @Override
                public void onSuccess() {
                    AppLogger.getInstance().info("正在安装程序");
                }

                @Override
                public void onFail(Exception e) {
                    CommonUtils.showToastMessage("安装失败:"+e.toString());
                    AppLogger.getInstance().error("安装失败:"+e.toString());
                }
            });
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Posts only the common parameters to "/invite/get". A result of 1 with both data and share
     * config present opens the dialog, and a network failure shows a toast. Any other result is
     * dropped.
     */
    private static void fetchInvitationShare(final WeakReference<Context> context){
        HashMap<String,String> hashMap = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/invite/get"),new RequestParams(hashMap),new JsonResponseHandler(InvitationShareResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                 if(response.getResult() == 1){
                     InvitationShareResponse responseParser = (InvitationShareResponse)response;
                     if(responseParser.getData() != null && responseParser.getData().getShareCfg() != null){
                         final InvitationShareResponse.InvitationShare data = responseParser.getData();
                         showInvitationDialog(context,data);
                     }
                 }
            }
            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(AppContext.getContext(),AppContext.getContext().getString(R.string.fail_to_net));
            }
        });
    }


    /**
     * Builds the share dialog on the UI thread of the current activity, because it is called from
     * a network callback. With no foreground activity, no dialog is shown.
     */
    private static void showInvitationDialog(final WeakReference<Context> context,final InvitationShareResponse.InvitationShare data){
        if(data == null){
            return;
        }
        BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built with the caller's context, not the activity used for
                    // runOnUiThread. It loads the qrcode value as web content.
                    InvitationShareDialog dialog = new InvitationShareDialog(context.get(),data);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.loadWebContent(data.getQrcode());
                    dialog.show();
                }
            });
        }
    }


    /**
     * Fetches the target user's space, with the uid sent as "touid", so the chat can be titled
     * with their nickname. SessionHelper then opens the one-to-one chat with that uid.
     */
    private static void jumpToUserSpaceChat(final WeakReference<Context> context,final String uid){
        HashMap<String,String> hashMap = CommonUtils.getCommonParams();
        hashMap.put("touid",uid);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/user/space"),new RequestParams(hashMap),new JsonResponseHandler(ToUserRoomInfoResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1){
                    ToUserRoomInfoResponse responseParser = (ToUserRoomInfoResponse)response;
                    if(responseParser.getData() != null){
                        SessionHelper.startP2PChat(context.get(),
                                uid, null,responseParser.getData().getNickname());

                    }
                }

            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(AppContext.getContext().getString(R.string.fail_to_net));
            }
        });
    }


    /**
     * Maps a system message to a jump by its cat. Cat 300 treats the url as an in-app keyword; 301
     * and 302 open the url in the web view. Any other cat, a null message or an empty url does
     * nothing. Branches that build an Intent have it started once, at the end.
     */
    public static void jumpByMessage(WeakReference<Context> context, MsgSystemOfficiResponse.MsgSystem data){
        if(data == null || TextUtils.isEmpty(data.getUrl())) return;
        Intent intent = null;
        // In cat 300, the keywords that delegate (app_task, app_live and unknown ones) leave
        // intent null, so the final start is skipped. app_video returns outright.
        if(data.getCat() == 300){
            if(data.getUrl().equals("app_faceEdit")){
                intent = new Intent(context.get(), EditUserAlbumActivity.class);
            }else if(data.getUrl().equals("app_video")){
                VideoAuthLauncher.fetchAuthInfo(context.get());
                return;
            }else if (data.getUrl().equals("app_task")){
                jumpByType(context, "task", null);
            }else if(data.getUrl().equals("app_live")){
                AnchorStatusChecker.checkAnchor(context);
            }else if(data.getUrl().equals("app_walletRecord")){
                // This keyword always opens LoveRecordGirlActivity, with no check of the user's
                // sex.
                intent = new Intent(context.get(), LoveRecordGirlActivity.class);
            }else if(data.getUrl().equals("app_shoolCenter")){
                intent = new Intent(context.get(),BannerWebViewActivity.class);
                intent.putExtra("title", "我的等级");
                // The level page url is built from the API base plus a fixed path.
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/jump/mylevel"));
            }else if(data.getUrl().equals("app_realname")){
                if(LoginManager.getInstance().needRealNameVerify()) {
                    intent = new Intent(context.get(), NewRealNameActivity.class);
                }else {
                    intent = new Intent(context.get(), RealnameActivity.class);
                }
            }else if(data.getUrl().equals("autosayhi")){
                intent = new Intent(context.get(), GreetActivity.class);
            }else if(data.getUrl().equals("harass_setting")){
                intent = new Intent(context.get(), ConversationActivity.class);
            }else if(data.getUrl().equals("add_invite")){
                intent = new Intent(context.get(), InvitationFridensAcitivity.class);
            }else if(data.getUrl().equals("bind_phone")){
                intent = new Intent(context.get(), BindPhoneActivity.class);
            } else if(data.getUrl().equals("sweet_circle")){
                intent = new Intent(context.get(), SweetCircleListActivity.class);
            } else{
                // Unknown keywords are retried as jumpByType types with an empty extra, so values
                // like "pay" or "recommend" still work. Types that need extra then receive "".
                jumpByType(context,data.getUrl(),"");
            }
        }else if(data.getCat() == 301){
            intent = new Intent(context.get(),BannerWebViewActivity.class);
            intent.putExtra("title","邀请有礼");
            intent.putExtra("hall_master_data",data.getUrl());
        }else if(data.getCat() == 302){
            intent = new Intent(context.get(),BannerWebViewActivity.class);
            intent.putExtra("hall_master_data",data.getUrl());
            intent.putExtra("title",data.getTitle());
        }
        // intent is null when the branch delegated elsewhere or the cat matched nothing.
        if(intent != null) {
            context.get().startActivity(intent);
        }
    }

    /**
     * Builds, but does not start, the home Intent. When a tab is saved under "in_home_tab" in
     * "file_settings", it is added as the "tab" extra; with none saved, HomeActivity gets no "tab"
     * extra.
     */
    public static Intent buildHomeIntent(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        SharedPrefs prefs = SharedPrefs.of(context,"file_settings");
        String tab = (String)prefs.get("in_home_tab","");
        if(!TextUtils.isEmpty(tab)){
            prefs.put("in_home_tab",tab);
            intent.putExtra("tab",tab);
        }
        return intent;
    }
}
