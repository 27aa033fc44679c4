/*
 * Input-panel action that starts an audio or video call once the needed runtime permissions are
 * granted. The constructor chooses the icon and label from the call type. onClick asks for
 * permissions and, on success, passes the stored type to the container proxy's
 * startAudioVideoCall; on denial it opens the permission settings dialog.
 */
package com.zenroro.club.sv.msg.session.actions;

import android.Manifest;
import android.support.annotation.NonNull;

import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class AudioVideoCallAction extends BaseAction {
    private AVChatType callType;

    public AudioVideoCallAction(AVChatType type) {
        // AUDIO picks the audio icon and label; every other type gets the video ones.
        super(type == AVChatType.AUDIO ? R.drawable.chat_audio : R.drawable.chat_video,
                type == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.callType = type;
    }

    @Override
    public void onClick() {
        //音视频通话
        if (callType == AVChatType.VIDEO) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    // Runs only from the grant callback, so the call starts only after the
                    // permission check passes.
                    getContainer().proxy.startAudioVideoCall(callType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    try {
                        AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                    } catch (Exception e) {
                        // If the settings dialog cannot be built or shown, a toast asks the user
                        // to enable the permission manually instead.
                        CommonUtils.showToast(getActivity(),"请手动开启权限");
                    }
                }
            }).checkPermission(getActivity(), 100,  Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    getContainer().proxy.startAudioVideoCall(callType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    try {
                        AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(),"请手动开启权限");
                    }
                }
            }).checkPermission(getActivity(), 200, Manifest.permission.RECORD_AUDIO);
        }
    }
}
