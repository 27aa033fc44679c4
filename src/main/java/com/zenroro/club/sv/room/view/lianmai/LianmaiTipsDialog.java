/*
 * Shows a fixed tip layout in a dialog as wide as ScreenUtils.screenWidth and as tall as its
 * content. Back presses and outside taps do not close it, so the confirm button is the only way to
 * dismiss it.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class LianmaiTipsDialog extends Dialog {

    public LianmaiTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_lianmai_tips);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // screenWidth is a float and is cast to int here. The width is read once, when the
            // dialog is created.
            layoutParams.width = (int) ScreenUtils.screenWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            View confirm = findViewById(R.id.dialog_lianmai_tips_btn);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

}
