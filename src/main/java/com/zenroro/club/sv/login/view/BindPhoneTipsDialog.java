/*
 * Shows a tip dialog asking the user to bind a phone number. The confirm button opens
 * BindPhoneActivity and dismisses the dialog, while the close button only dismisses it. All views
 * and both listeners are wired in the constructor, so setConfirmClickListener can replace the
 * default confirm action afterwards.
 */
package com.zenroro.club.sv.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.shenyu.club.R;

/**
 * 描述：绑定手机号提示弹框
 */

public class BindPhoneTipsDialog extends Dialog {

    /**
     * Kept so the confirm button can start BindPhoneActivity from it.
     */
    private Context context;

    // 内容
    private TextView contentText;

    // 按钮
    private View confirmButton, closeButton;

    private Window window;

    /**
     * Both the back key and taps outside are disabled, so close and confirm are the only ways out.
     */
    public BindPhoneTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_bind_phone_tips);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        contentText = (TextView) findViewById(R.id.dialog_bind_phone_content);
        closeButton = findViewById(R.id.dialog_bind_phone_close);
        confirmButton = findViewById(R.id.dialog_bind_phone_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the built-in confirm listener, so the caller's listener has to navigate and dismiss
     * itself if that is still wanted; the null check only matters if the button id is missing from
     * the layout.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }
}
