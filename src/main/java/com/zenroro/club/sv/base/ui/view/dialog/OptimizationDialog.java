/*
 * Shows an optimization notice sized to the screen width. Its button opens the avatar notice page
 * in BannerWebViewActivity and then dismisses the dialog. The dialog handles its own clicks
 * through onClick, which dispatches on the view id; initView gives a listener only to optim_btn.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

/**
 * 优化提示对话框
 */

public class OptimizationDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private TextView optimButton;
    private Context context;
    private SharedPrefs preferences;

    /**
     * Width comes from ScreenUtils.screenWidth and height wraps the content.
     */
    public OptimizationDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_optimization);
        preferences = SharedPrefs.of(context, "file_settings");

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) ScreenUtils.screenWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        optimButton = (TextView) findViewById(R.id.optim_btn);
        optimButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_intimacy_close:

                dismiss();
                break;

            case R.id.optim_btn:
                // The page address is the ServerConfig API base plus /h5/notice/avatar. It is
                // passed under the hall_master_data extra, the same key ShareRewardDialog uses for
                // its web page.
                String noticeUrl = ServerConfig.getApiUrl("/h5/notice/avatar");
                Intent intent = new Intent(context, BannerWebViewActivity.class);

                intent.putExtra("hall_master_data", noticeUrl);

                // The activity is started from the stored constructor context, and the dialog is
                // dismissed after the launch.
                context.startActivity(intent);
                dismiss();
                break;
        }

    }
}
