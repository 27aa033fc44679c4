/*
 * A screen shown before the call starts. onCreate prepares the beauty effects through
 * AvChatReceiver and starts a local camera preview in the preview frame, and the beauty panel
 * sends each change straight to AvChatReceiver. The start button runs RechargeHelper's video-call
 * check, and its answer picks the next step: start the call and close, open recharge, or show a
 * toast. onDestroy stops the preview and detaches the renderer.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.avchat.receiver.AvChatReceiver;
import com.zenroro.club.sv.utils.CommonUtils;

/**
 * Shown before the first video call: the camera preview with the beauty settings; "start" runs
 * the call check for "touid" again (extra "fromType" as given to the check) and starts the call
 * when it passes.
 */
public class AVChatBeautySettingsActivity extends BaseActivity implements BeautyPanel.BeautyChangeListener, View.OnClickListener {
    /**
     * The callee's account, taken from the "touid" extra and used for both the check and the call.
     */
    private String touid;
    private int fromType;
    private BeautyPanel beautyPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat_beauty_settings);
        touid = getIntent().getStringExtra("touid");
        // Defaults to 0 when the caller gave no "fromType".
        fromType = getIntent().getIntExtra("fromType", 0);
        findViewById(R.id.beauty_settings_back).setOnClickListener(this);
        findViewById(R.id.beauty_settings_start).setOnClickListener(this);
        findViewById(R.id.beauty_settings_open).setOnClickListener(this);
        AvChatReceiver.getInstance().initBeauty(this);
        AVChatSurfaceViewRenderer preview = new AVChatSurfaceViewRenderer(this);
        ((FrameLayout) findViewById(R.id.beauty_settings_preview)).addView(preview);
        // Video is enabled, the renderer attached, then the preview started; onDestroy undoes the
        // last two steps in reverse order.
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().setupLocalVideoRender(preview, false, 2);
        AVChatManager.getInstance().startVideoPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beauty_settings_back) {
            finish();
        } else if (id == R.id.beauty_settings_open) {
            // The panel is created on first open and then reused, keeping its listener and its
            // state.
            if (beautyPanel == null) {
                beautyPanel = new BeautyPanel(this);
                beautyPanel.setListener(this);
            }
            beautyPanel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.beauty_settings_start) {
            // The check runs again (now past this first-time step) and, when it passes, the call starts.
            LoadingDialog loading = LoadingDialogHelper.show(this, "", false);
            // Each tap makes a new helper and listener, so tapping start twice sends two checks.
            RechargeHelper helper = new RechargeHelper();
            helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    // A null response is shown as a network failure.
                    if (response == null) {
                        CommonUtils.showToast(AVChatBeautySettingsActivity.this, getString(R.string.fail_to_net));
                    } else if (response.getResult() == 1 && ((ImCheckResponse) response).getData() != null) {
                        AVChatLauncher.startAVChat(touid, AVChatType.VIDEO.getValue(), 1, ((ImCheckResponse) response).getData(), fromType);
                        finish();
                    } else if (response.getResult() == -5) {
                        startActivity(new Intent(AVChatBeautySettingsActivity.this, RechargeDialogActivity.class));
                    } else {
                        CommonUtils.showToast(AVChatBeautySettingsActivity.this, response.getMsg());
                    }
                }
            });
            helper.aVChatCheck(this, loading, touid, AVChatType.VIDEO, fromType);
        }
    }

    @Override
    public void onBeautyChanged(int item, int level, boolean done) {
        // Panel callbacks are forwarded unchanged to the shared AvChatReceiver.
        AvChatReceiver.getInstance().setBeautyLevel(item, level, done);
    }

    @Override
    public void onFaceShapeSelected(int shape) {
        AvChatReceiver.getInstance().setFaceShape(shape);
    }

    @Override
    public void onFilterSelected(com.faceunity.beautycontrolview.model.Filter item) {
        AvChatReceiver.getInstance().setFilter(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the preview and detaches the local renderer before the activity goes, so the
        // camera preview is not left bound to this screen's view.
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        // A panel that is still showing is dismissed so its window does not outlive the activity.
        if (beautyPanel != null && beautyPanel.isShowing()) beautyPanel.dismiss();
        super.onDestroy();
    }
}
