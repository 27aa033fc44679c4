/*
 * Gates the opening of MissionActivity. requestMissionTips refuses while the user is in a live
 * room or an audio/video call, then posts to the mission endpoint. A successful reply with tips
 * leads to a device or permission check, and only when that passes is MissionActivity started with
 * the tips. A static flag keeps one request in flight at a time, and every step reads the context
 * through a weak reference that may already be cleared.
 */
package com.zenroro.club.sv.mission.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.MissionResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.mission.activity.MissionActivity;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.permission.CameraChecker;
import com.zenroro.club.sv.utils.permission.MicChecker;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MissionChecker {

    /**
     * Set just before the request is sent and cleared in both onSuccess and onFailure, so a tap
     * while a request is pending is ignored.
     */
    private static boolean isRequesting = false;

    // 检测并请求弹框数据
    public static void requestMissionTips(final WeakReference<Context> contextRef) {
        // 是否在直播间或者通话中
        if (RoomManager.getInstance().isInRoom()) {
            CommonUtils.showToast(contextRef.get(), "你正在看直播，无法使用约聊");
            return;
        }
        if (AvChatDataCache.getInstance().isCallActive()) {
            CommonUtils.showToast(contextRef.get(), "你正在音视频中，无法使用约聊");
            return;
        }
        // The room and call checks run before this guard, so their toasts still show while a
        // request is pending.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/social/mission/"), new RequestParams(params), new JsonResponseHandler(MissionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                isRequesting = false;
                // Result 1 with no data or an empty tips_content array ends silently, with no
                // feedback to the user.
                if (response.getResult() == 1) {
                    MissionResponse resp = (MissionResponse) response;
                    if (resp.getData() == null || resp.getData().getTips_content() == null || resp.getData().getTips_content().length <= 0) {
                        return;
                    }
                    checkDeviceAndShow(contextRef, resp.getData().getTips_content(), resp.getData().getTips_chatting());
                } else if (response.getResult() == -3) {
                    try {
                        final CommonDialog dialog = new CommonDialog(contextRef.get());
                        dialog.addText(response.getMsg());
                        dialog.setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                        CommonUtils.showToast(contextRef.get(), response.getMsg());
                    }
                } else {
                    CommonUtils.showToast(contextRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The flag is cleared first so a later retry can go through even when the context
                // is gone.
                isRequesting = false;
                super.onFailure(error);
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    private static void checkDeviceAndShow(final WeakReference<Context> contextRef, final String[] tipsContent, final String chatting) {
        // Below Android M, permissions are granted at install, so the camera and microphone are
        // probed directly; a camera failure is reported first and stops the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!CameraChecker.isCameraAvailable(contextRef.get())) {
                CommonUtils.showToast(contextRef.get(), "您的相机不可用,请检查相机是否被禁用");
            } else if (!MicChecker.isMicAvailable(contextRef.get())) {
                CommonUtils.showToast(contextRef.get(), "您的麦克风不可用,请检查麦克风是否被禁用");
            } else {
                openMissionActivity(contextRef, tipsContent, chatting);
            }
        } else {
            // From M on, camera, microphone and both storage permissions are requested under
            // request code 100; a denial opens the permission settings dialog instead of the
            // mission screen.
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    openMissionActivity(contextRef, tipsContent, chatting);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    AndPermission.defaultSettingDialog(contextRef.get()).show();
                }
            }).checkPermission(contextRef.get(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Called from async callbacks, so it stops quietly if the context has been collected.
     */
    private static void openMissionActivity(WeakReference<Context> contextRef, String[] tipsContent, String chatting) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MissionActivity.class);
        // tips_content is stored as a String array extra and tips_chatting as a String.
        intent.putExtra("tips_content", tipsContent);
        intent.putExtra("tips_chatting", chatting);
        context.startActivity(intent);
    }


}
