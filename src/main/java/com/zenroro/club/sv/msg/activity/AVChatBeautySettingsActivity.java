package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.dialog.LoadingDialogHelper;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.msg.avchat.receiver.AvChatReceiver;

import android.widget.FrameLayout;

/**
 * Shown before the first video call: the camera preview with the beauty settings, then "start"
 * goes on with the call check for "touid" (extra "fromType" as given to the check).
 */
public class AVChatBeautySettingsActivity extends BaseActivity implements BeautyPanel.BeautyChangeListener, View.OnClickListener {
    private String touid;
    private int fromType;
    private BeautyPanel beautyPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat_beauty_settings);
        touid = getIntent().getStringExtra("touid");
        fromType = getIntent().getIntExtra("fromType", 0);
        findViewById(R.id.beauty_settings_back).setOnClickListener(this);
        findViewById(R.id.beauty_settings_start).setOnClickListener(this);
        findViewById(R.id.beauty_settings_open).setOnClickListener(this);
        AvChatReceiver.getInstance().initBeauty(this);
        AVChatSurfaceViewRenderer preview = new AVChatSurfaceViewRenderer(this);
        ((FrameLayout) findViewById(R.id.beauty_settings_preview)).addView(preview);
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
            if (beautyPanel == null) {
                beautyPanel = new BeautyPanel(this);
                beautyPanel.setListener(this);
            }
            beautyPanel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.beauty_settings_start) {
            LoadingDialog loading = LoadingDialogHelper.show(this, "", false);
            new RechargeHelper().aVChatCheck(this, loading, touid, AVChatType.VIDEO, fromType);
            finish();
        }
    }

    @Override
    public void onBeautyChanged(int item, int level, boolean done) {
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
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        if (beautyPanel != null && beautyPanel.isShowing()) beautyPanel.dismiss();
        super.onDestroy();
    }
}
