/*
 * Bottom sheet spanning the screen width with two clear actions and a close button. The close
 * button only dismisses, and the two clear buttons do nothing until the owner hands them a
 * listener.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.shenyu.club.R;

public class ClearMessageDialog extends Dialog {

    private Window window;
    private Button clearUnreadButton;
    private Button clearListButton;
    private Button closeButton;

    public ClearMessageDialog(@NonNull Context context) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);

        initView(context);
    }


    private void initView(Context context) {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_im_clear_layout);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(wl);

            clearUnreadButton = findViewById(R.id.dialog_clear_unread_btn);
            clearListButton = findViewById(R.id.dialog_clear_list_btn);
            closeButton = findViewById(R.id.dialog_close_btn);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }

    /**
     * Both clear buttons share one listener, so it must tell them apart, for example by v.getId().
     * Neither button dismisses the dialog by itself. Call this only after construction, because
     * the buttons are looked up there.
     */
    public void setClearListener(View.OnClickListener listener) {
        clearUnreadButton.setOnClickListener(listener);
        clearListButton.setOnClickListener(listener);
    }

    /**
     * GONE removes the button from layout, so the sheet shrinks instead of leaving a blank gap.
     */
    public void hideClearListButton() {
        clearListButton.setVisibility(View.GONE);
    }
}
