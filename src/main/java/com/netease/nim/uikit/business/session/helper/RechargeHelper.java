/*
 * Builds and posts chat-billing and call-signalling requests to the server, then hands each server
 * reply to the one listener stored in a public field. Every request starts from the common
 * parameter map, adds the peer id, a call type code and, for some call modes, a "chat_from"
 * marker, then posts through ApiClient with a JSON handler. Success passes the parsed response to
 * the listener and failure passes null. Starting a call runs aVChatCheck, then avChatBeautyCheck,
 * then avChatSheHuangCheck, then askForRealtime; a first video call may leave for a settings
 * screen instead, and a rules dialog may delay the request. Each callback reads the listener field
 * when the reply arrives, so it must be set before then.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.activity.AVChatBeautySettingsActivity;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.avchat.mode.CallMode;
import com.zenroro.club.sv.msg.dialog.VideoChatRulesDialog;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class RechargeHelper {

    /**
     * One listener serves every request made through this instance. Replies from overlapping
     * requests all reach it, and only the response class tells them apart.
     */
    public RechargeResultListener rechargeResultListener;

    /**
     * Receives the parsed response on success, or null on any failure, so implementations must
     * handle null.
     */
    public interface RechargeResultListener{
        void result(HttpBaseResponse response);
    }

    public RechargeResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    public void setRechargeResultListener(RechargeResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }

    /**
     * 聊天扣费
     */
    public void sendMessageKF(String touid, String cat, String uuid, IMMessage imMessage, int fromType, String dynamicId) {
        // Posts a chat_spend request for one sent message, adding the category, peer id and
        // message uuid to the common parameters. The reply is parsed as RechargeSuccessResponse.
        Map<String,String> param = CommonUtils.getCommonParams();
        param.put("cat", cat);
        param.put("touid", touid);
        param.put("uuid", uuid);

        // Plain text sends its content; the big face, gift and comment custom types send their
        // push content. Every other type leaves this null, so no "msg" parameter is added.
        String pushMessage = null;
        if(CustomMessageType.fromMessage(imMessage) == CustomMessageType.text)
        {
            pushMessage = imMessage.getContent();
        }

        else if(CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_bqmm_big_face ||
                CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_sweet_circle_gift ||
                CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_sweet_circle_comment)
        {
            pushMessage = imMessage.getPushContent();
        }
        // TextUtils.isEmpty covers both null and "", so an empty text message also omits "msg".
        if(!TextUtils.isEmpty(pushMessage)){
            param.put("msg", pushMessage);
        }

        // fromType is mapped through toCallMode. Only Fast and Mission add "chat_from"; any other
        // mode sends no marker.
        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            param.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            param.put("chat_from", "yueliao");
        }
        // The dynamic id is optional and is added only when it is non-empty.
        if(!TextUtils.isEmpty(dynamicId)){
            param.put("dynamic_id", dynamicId);
        }
        RequestParams params = new RequestParams(param);
        // The listener gets the parsed response on success and null on failure. Nothing is shown
        // or dismissed here, unlike imCheck.
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/im/chat_spend"), params, new JsonResponseHandler(RechargeSuccessResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Same as the full form but with no dynamic id, so "dynamic_id" is never sent.
     */
    public void sendMessageKF(String touid, String cat, String uuid, IMMessage imMessage, int fromType){
        sendMessageKF(touid, cat, uuid, imMessage, fromType, null);
    }

    /**
     * type: 1=默认, 3=语音, 4=视频
     */
    public void imCheck(final LoadingDialog loadingDialog, final String touid, AVChatType chatType, final IMMessage imMessage, int fromType) {
        // The loading dialog is optional here: when given, it is shown before the request and
        // dismissed in both callbacks before the listener runs.
        if(loadingDialog!=null) {
            loadingDialog.showLoading();
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", touid);
        // With a null message, neither "msg" nor "cat" is sent, so only the peer id, type and
        // chat_from go out.
        if(imMessage != null) {
            String pushMessage = null;
            if(CustomMessageType.fromMessage(imMessage) == CustomMessageType.text){
                pushMessage = imMessage.getContent();
            }else if(CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_bqmm_big_face ||
                    CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_sweet_circle_gift ||
                    CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_sweet_circle_comment){
                pushMessage = imMessage.getPushContent();
                // Logs the push content of the three custom types at error level; text content is
                // not logged.
                AppLogger.getInstance().error(pushMessage);
            }
            if(!TextUtils.isEmpty(pushMessage)){
                params.put("msg", pushMessage);
            }

            // The category comes from the message type code through getCategory, so types it does
            // not list are sent as "words".
            params.put("cat", getCategory(CustomMessageType.fromMessage(imMessage).getCode()));
        }
        // Type codes: "1" for null or any type other than audio and video, "3" for audio, "4" for
        // video. Example: a text message with chatType null sends type "1" and cat "words".
        String type = "1";
        if(chatType != null) {
            if (chatType == AVChatType.AUDIO)
                type = "3";
            else if (chatType == AVChatType.VIDEO)
                type = "4";
        }
        params.put("type", type);

        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            params.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            params.put("chat_from", "yueliao");
        }
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/im/check"), requestParams, new JsonResponseHandler(
                ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                // Dismissing before notifying keeps the spinner from staying up if the listener
                // opens another screen or throws.
                if(loadingDialog!=null){
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(loadingDialog!=null){
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * 音视频通话check
     * @param touid 被叫方uid
     */
    public void aVChatCheck(Context context, final LoadingDialog loadingDialog, final String touid,
                             final AVChatType chatType, final int fromType) {
        // Entry point for starting a call. It runs the beauty check first, which may hand on to
        // the rules dialog and then to the realtime request.
        avChatBeautyCheck(context, loadingDialog, touid, chatType, fromType);
    }

    private void avChatSheHuangCheck(Context context, final LoadingDialog loadingDialog, final String touid,
                                     final AVChatType chatType, final int fromType){
        // The rules dialog appears only for video calls while the "video_she_huang" setting is
        // true, and it counts as true when unset. Nothing here clears the setting, so the dialog
        // shows on every video call until other code changes it.
        if(chatType == AVChatType.VIDEO
                && (boolean) SharedPrefs.of(context, "file_settings").get("video_she_huang", true)){
            VideoChatRulesDialog videoChatRulesDialog = new VideoChatRulesDialog(context);
            videoChatRulesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The realtime request waits until the dialog is dismissed, however it is
                    // closed.
                    askForRealtime(loadingDialog, touid, chatType, fromType);
                }
            });
            videoChatRulesDialog.show();
        }else{
            askForRealtime(loadingDialog, touid, chatType, fromType);
        }
    }

    /**
     * 音视频检测是否是第一次进行音视频
     */
    private void avChatBeautyCheck(Context context, final LoadingDialog loadingDialog, final String touid,
                                   final AVChatType chatType, final int fromType){
        // On the first video call the flag is cleared before the settings screen opens, so later
        // video calls skip it. That path returns without any request, so the listener is not
        // called. The loading dialog is dereferenced without a null check, so callers must pass
        // one.
        if(chatType == AVChatType.VIDEO){
            SharedPrefs sharedPrefs = SharedPrefs.of(context, "file_settings");
            boolean first = (boolean) sharedPrefs.get("beauty_im_first", true);
            if(first){
                loadingDialog.dismiss();
                // Writing false before starting the activity means a second tap during the
                // transition goes on to the normal check instead of opening the screen again.
                sharedPrefs.put("beauty_im_first", false);
                Intent intent = new Intent(context, AVChatBeautySettingsActivity.class);
                intent.putExtra("touid", touid);
                intent.putExtra("fromType", fromType);
                context.startActivity(intent);
                return;
            }
        }
        avChatSheHuangCheck(context, loadingDialog, touid, chatType, fromType);
    }

    private void askForRealtime(final LoadingDialog loadingDialog, final String touid,
                                final AVChatType chatType, int fromType){
        // showLoading is called without a null check, so a null dialog throws here, even though
        // the callbacks below check for null.
        loadingDialog.showLoading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", touid);
        // Same mapping as in imCheck: "1" by default, "3" for audio, "4" for video.
        String type = "1";
        if(chatType != null) {
            if (chatType == AVChatType.AUDIO)
                type = "3";
            else if (chatType == AVChatType.VIDEO)
                type = "4";
        }
        params.put("type", type);

        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            params.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            params.put("chat_from", "yueliao");
        }
        RequestParams requestParams = new RequestParams(params);
        // Asks the server to start a realtime call with the peer. The reply is parsed as
        // ImCheckResponse and reaches the listener after the dialog is dismissed.
        ApiClient.post(ServerConfig.getApiUrl("/social/im/askforrealtime"), requestParams, new JsonResponseHandler(
                ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if(loadingDialog!=null){
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(loadingDialog!=null){
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     *  获取本次聊天耗费
     * @param hangup  视频、语音是否手动挂断聊天
     */
    public void getSessionCost(final String tuid, AVChatType chatType, int hangup, int fromType, String rtId) {
        // Reports the end of a call and fetches its cost. The peer goes under "tuid", not "touid"
        // as in the start and accept requests.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", tuid);
        // The default here is "3", so a null or unknown chat type is billed as audio, not as the
        // generic "1".
        String type = "3";
        if(chatType != null) {
            if (chatType == AVChatType.AUDIO)
                type = "3";
            else if (chatType == AVChatType.VIDEO)
                type = "4";
        }
        params.put("type", type);
        // hangup is sent as a decimal string, for example 1 becomes "1".
        params.put("hangup", hangup+"");

        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            params.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            params.put("chat_from", "yueliao");
        }
        // rt_id identifies the realtime session and is passed through unchanged.
        params.put("rt_id", rtId);
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(ServerConfig.getApiUrl("/social/im/getsessioncost"), requestParams, new JsonResponseHandler(
                ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * 通知服务端拒绝通话
     */
    public void refuseFastIM(final String tuid, AVChatType chatType, int fromType, int connectingState, String rtId) {
        // Tells the server a call was refused, sending the connecting state and session id. It
        // uses the "tuid" key and defaults the type to "3", as getSessionCost does.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", tuid);
        String type = "3";
        if(chatType != null) {
            if (chatType == AVChatType.AUDIO)
                type = "3";
            else if (chatType == AVChatType.VIDEO)
                type = "4";
        }
        params.put("type", type);

        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            params.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            params.put("chat_from", "yueliao");
        }
        // connectingState is sent as a decimal string so the server can tell how far the call got
        // before the refusal.
        params.put("connecting_state", connectingState+"");
        params.put("rt_id", rtId);

        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(ServerConfig.getApiUrl("/social/im/deny_realtime"), requestParams, new JsonResponseHandler(
                ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * 发送接受通话的请求
     */
    public void receiveAVChat(String touid, AVChatType chatType, int fromType, String rtId) {
        // Tells the server the call was accepted. It uses the "touid" key and defaults the type to
        // "1", as the start request does.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", touid);
        String type = "1";
        if(chatType != null) {
            if (chatType == AVChatType.AUDIO)
                type = "3";
            else if (chatType == AVChatType.VIDEO)
                type = "4";
        }
        params.put("type", type);
        params.put("rt_id", rtId);

        if(AVChatLauncher.toCallMode(fromType) == CallMode.Fast) {
            params.put("chat_from", "fast");
        }else if(AVChatLauncher.toCallMode(fromType) == CallMode.Mission){
            params.put("chat_from", "yueliao");
        }
        RequestParams requestParams = new RequestParams(params);
        // The listener gets the parsed ImCheckResponse on success and null on failure; no loading
        // dialog is involved.
        ApiClient.post(ServerConfig.getApiUrl("/social/im/accept_realtime"), requestParams, new JsonResponseHandler(
                ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(rsp);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(rechargeResultListener != null){
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Maps a message type code to a billing category. Text and both emoji types give "words",
     * audio gives "voice", the three bar types give "baf" and image gives "pic". Every other code,
     * including the gift and comment types, falls back to "words". Example: the audio type's code
     * returns "voice".
     */
    public String getCategory(int type){
        // Every branch below assigns cat, so this initial value is never the one returned.
        String cat = "words";

        if(type == CustomMessageType.text.getCode() || type == CustomMessageType.custom_bqmm.getCode() ||
                type == CustomMessageType.custom_bqmm_big_face.getCode()){
            cat = "words";
        }else if(type == CustomMessageType.audio.getCode()){
            cat = "voice";
        }else if(type == CustomMessageType.custom_bar_text.getCode() ||
                type == CustomMessageType.custom_bar_image.getCode() ||
                type == CustomMessageType.custom_bar_audio.getCode()){
            cat = "baf";
        }else if(type == CustomMessageType.image.getCode()){
            cat = "pic";
        }else{
            cat = "words";
        }
        return cat;
    }
}
