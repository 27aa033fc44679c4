/*
 * Asks the server whether the current user may broadcast and sends them on from there. On a
 * successful check, a user with no session goes to the login screen; anyone else gets a runtime
 * permission request and then lands on either the live-application screen or the start-live
 * screen, depending on the returned state. A failed request or a non-success result only shows a
 * toast. The context is held weakly throughout, so callbacks that arrive after the caller is gone
 * end quietly.
 */
package com.zenroro.club.sv.room.anchor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.room.activity.LiveApplyActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveNewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AnchorStatusChecker {
    /**
     * 检查是否有主播权限以及是否有审核的状态
     */
    public static void checkAnchor(final WeakReference<Context> context){
        HashMap<String, String> par = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/live/anchor/check");
        ApiClient.post(url, new RequestParams(par), new JsonResponseHandler(MySignGirlResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // The reply may arrive after the screen that started the check was closed. With no
                // live context there is nothing to show or start, so the handler stops here.
                Context ctx = context.get();
                if (ctx == null) {
                    return;
                }
                MySignGirlResponse response = (MySignGirlResponse) httpBaseResponse;
                // A result of 1 is the only case that goes on to login or permission handling; any
                // other value shows the server's message instead.
                if (response.getResult() == 1) {
                    // Even with a successful result, a user with no session is sent to the login
                    // screen and the returned anchor data is dropped.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                        return;
                    }
                    // Passes the weak reference rather than ctx, so the permission callbacks do
                    // not hold the screen either.
                    applyOrStartLive(context, response.getData());
                } else {
                    CommonUtils.showToast(ctx, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Context ctx = context.get();
                if (ctx == null) {
                    return;
                }
                // Every transport failure shows the same generic network-error string, because no
                // server message exists in this case.
                CommonUtils.showToast(ctx, ctx.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     *  申请或开始直播
     * @param context
     * @param signGirl
     */
    private static void applyOrStartLive(final WeakReference<Context> context, final MySignGirlResponse.MySignGirl signGirl) {
        // Requests camera, microphone and external storage read and write under request code 100.
        // onSucceed picks the next screen and onFailed offers the settings dialog.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // State 0 sends the user to the application form, filled from the returned
                // realname, approve, qq and banner values. Every other state opens the start-live
                // screen.
                if(signGirl.getState() == 0){
                    Intent applyIntent = new Intent(context.get(), LiveApplyActivity.class);
                    applyIntent.putExtra("realname", signGirl.getRealname());
                    applyIntent.putExtra("approve", signGirl.getApprove());
                    applyIntent.putExtra("qq", signGirl.getQq());
                    applyIntent.putExtra("banner", signGirl.getBanner());
                    context.get().startActivity(applyIntent);
                }else{
                    Intent intent = new Intent(context.get(), RoomStartLiveNewActivity.class);
                    // Room type 2 goes with the server's high_px, code_rate_min and code_rate_max
                    // values under the start_live_param keys, taken straight from the check
                    // response.
                    intent.putExtra("room_type", 2);
                    intent.putExtra("start_live_param_high_px", signGirl.getHigh_px());
                    intent.putExtra("start_live_param_bitrate_min", signGirl.getCode_rate_min());
                    intent.putExtra("start_live_param_bitrate_max", signGirl.getCode_rate_max());
                    context.get().startActivity(intent);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // Denial opens the permission library's default dialog, which leads the user to
                // the app's permission settings.
                AndPermission.defaultSettingDialog(context.get()).show();
            }
        }).checkPermission(context.get(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
