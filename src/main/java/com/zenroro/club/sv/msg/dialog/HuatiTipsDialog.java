/*
 * Content-sized tip dialog with a close button that dismisses it and a confirm button whose
 * behavior the caller supplies.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.shenyu.club.R;

public class HuatiTipsDialog extends Dialog {

    public HuatiTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_huati_tips);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            findViewById(R.id.dialog_huati_tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Looks up the confirm button on each call. Until this runs the button has no handler, and the
     * dialog is not dismissed unless the given listener does it.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_huati_tips_btn).setOnClickListener(listener);
    }
}
