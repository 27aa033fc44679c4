/*
 * Shows a sign-in reward with an optional remote icon, two optional text lines and a button that
 * dismisses. show() makes the dialog non-cancelable, so the button is the only exit.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

/**
 * 签到奖励弹框
 */

public class SignInRewardDialog extends Dialog {

    /**
     * A null or empty img, tips or content keeps the layout's default icon or text.
     */
    public SignInRewardDialog(Context context, String img, String tips, String content) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_signin_reword);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            ImageView image = (ImageView) findViewById(R.id.dialog_signin_reword_icon);
            TextView hintText = (TextView) findViewById(R.id.dialog_signin_reword_content);
            TextView tipsText = (TextView) findViewById(R.id.dialog_signin_reword_tips);
            View btn = findViewById(R.id.dialog_signin_reword_btn);

            if (!TextUtils.isEmpty(img)) {
                // The icon is loaded against the application context, with
                // dialog_share_reword_icon passed as the default drawable.
                CommonUtils.loadBitmapImage(context.getApplicationContext(), img, R.drawable.dialog_share_reword_icon, image);
            }
            if (!TextUtils.isEmpty(tips)) {
                // tips fills the view with the content id, and content fills the view with the
                // tips id.
                hintText.setText(tips);
            }
            if (!TextUtils.isEmpty(content)) {
                tipsText.setText(content);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // The flags are set before super.show(), so they are in place when the dialog appears.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        super.show();
    }
}
