/*
 * A screen-width dialog with a message and one action button. Callers construct it, then call
 * setContent to fill the text and attach the button's handler.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class StopLiveDialog extends Dialog {
    private Context context;
    private Window window;
    private TextView contentText;
    private TextView actionButton;

    public StopLiveDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    /**
     * Runs from the constructor, so the two view fields are ready before setContent can be called.
     */
    private void initView() {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_stop_live);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from ScreenUtils.screenWidth, cast to whole pixels. The height follows
        // the layout.
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        contentText = findViewById(R.id.dialog_stop_live_content);
        actionButton = findViewById(R.id.dialog_stop_live_btn);
    }

    /**
     * Null or empty content keeps whatever text the layout already holds. The listener is attached
     * in every case. Nothing here dismisses the dialog on a button tap, so the listener must do
     * that itself.
     */
    public void setContent(String content, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        actionButton.setOnClickListener(listener);
    }
}
