/*
 * Shows a guide popup sized to its content, with tip text parsed as HTML from a string resource,
 * that closes only through its own button.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.shenyu.club.R;

public class BoyGuideDialog extends Dialog {
    public BoyGuideDialog(Context context) {
        super(context, R.style.msDialogTheme);
        initView();
    }

    /**
     * When getWindow() returns null, the layout, listeners and non-cancelable flags are all
     * skipped, so the dialog stays empty and back or outside taps can still close it.
     */
    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_guide_boy);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            View guideButton = findViewById(R.id.guide_im_boy_dialog_btn);
            TextView guide_im_boy_tips = (TextView) findViewById(R.id.guide_im_boy_tips);
            guideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }

            });

            // Html.fromHtml parses markup in the resource string into styled text instead of
            // showing the tags literally.
            guide_im_boy_tips.setText(Html.fromHtml(getContext().getResources().getString(R.string.text12)));
            // With both flags off, back presses and outside taps do nothing, so the button is the
            // only way out.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
