/*
 * Posts the common request parameters to the verification-info endpoint and routes the user by the
 * returned state. When nothing has been submitted it opens the capture screen. Otherwise it opens
 * the result screen with the user's image and video. Both screens get the demo image and video
 * URLs. Network failures and unsuccessful replies are shown as toasts and start nothing.
 */
package com.zenroro.club.sv.videoauth.helper;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthResultActivity;
import com.shenyu.club.R;

/**
 * Entry of video verification: asks the server for the state (-2 not submitted, -1 failed,
 * 0 in review, 1 verified) and opens the capture screen or the result screen.
 */
public class VideoAuthLauncher {

    /**
     * Returns at once. The handler runs later with the same context, which must still be able to
     * show toasts and start activities then.
     */
    public static void fetchAuthInfo(final Context context) {
        ApiClient.post(ServerConfig.getApiUrl("/live/approve/get"), new RequestParams(CommonUtils.getCommonParams()),
                new JsonResponseHandler(GetAuthInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        GetAuthInfoResponse info = (GetAuthInfoResponse) response;
                        // A result other than 1, or a missing data block, counts as a failure. The
                        // server's message is shown then, or the generic network text when the
                        // response itself is null.
                        if (info == null || info.getResult() != 1 || info.getData() == null) {
                            CommonUtils.showToast(context, info == null ? context.getString(R.string.fail_to_net) : info.getMsg());
                            return;
                        }
                        GetAuthInfoResponse.Data data = info.getData();
                        Intent intent;
                        // Only state -2 opens the capture screen, and it adds no state extras.
                        // Every other state, for example 0 (in review), goes to the result screen.
                        if (data.getState() == -2) {
                            intent = new Intent(context, VideoAuthActivity.class);
                        } else {
                            intent = new Intent(context, VideoAuthResultActivity.class);
                            intent.putExtra("state", data.getState());
                            intent.putExtra("userUrl", data.getImg_url());
                            intent.putExtra("userVideo", data.getVideo_url());
                            // Only a failed verification (-1) passes the reply's message on as the
                            // denial reason.
                            if (data.getState() == -1) {
                                intent.putExtra("denyReason", info.getMsg());
                            }
                        }
                        intent.putExtra("demoUrl", data.getDemo_img_url());
                        intent.putExtra("demoVideo", data.getDemo_video_url());
                        // Starting an activity from a context that is not an activity, such as the
                        // application context, requires FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof android.app.Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // The failure path always shows the generic network text, unlike the
                        // server message shown in onSuccess.
                        CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                    }
                });
    }
}
