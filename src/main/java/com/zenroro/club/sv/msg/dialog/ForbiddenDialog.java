/*
 * Modal notice that shows a caller-supplied message, is sized to its content and closes only
 * through its button.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.shenyu.club.R;

public class ForbiddenDialog extends Dialog {

    public ForbiddenDialog(Context context, String msg) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_huati_tips_forbidden);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            findViewById(R.id.dialog_huati_forbidden_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView textView = (TextView) findViewById(R.id.dialog_huati_forbidden_text);

            // A null message hides the text view entirely, while an empty string leaves the view
            // visible but blank.
            if (msg != null)
                textView.setText(msg) ;
            else
                textView.setVisibility(View.GONE);

            // Back presses and outside taps are ignored, so the button is the only way to close.
            // All of this is skipped if the window is null.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
