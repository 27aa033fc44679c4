/*
 * Builds its content in code: a vertical box with a rounded background holding a ProgressBar and a
 * white message line, shown in a transparent window so only the box is visible. setMessage hides
 * the message line when the text is null or empty.
 */
package com.zenroro.club.sv.base.ui.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/** A small modal spinner with an optional message, shown while a request runs. */
public class LoadingDialog extends Dialog {
    /**
     * The only view changed after construction, through setMessage.
     */
    private final TextView messageView;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dip2px(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(ScreenUtil.dip2px(8));
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        box.addView(messageView);
        setContentView(box);
        // Runs after messageView is added, so the hide-when-empty rule applies from the start.
        // cancelable governs the back key, while a touch outside never closes the dialog.
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** Shows the dialog unless it is already showing. */
    public void showLoading() {
        if (!isShowing()) show();
    }
}
