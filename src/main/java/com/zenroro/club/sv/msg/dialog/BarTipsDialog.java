/*
 * Shows a small tip about the burn-after-reading feature and closes when its single button is
 * tapped. The constructor picks the title and message from the type it is given.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shenyu.club.R;

public class BarTipsDialog extends Dialog implements View.OnClickListener {

    private Window window;

    private LinearLayout button;

    private TextView titleText;
    private TextView messageText;

    //1：阅后即焚暂不可用、2：阅后即焚说明
    private int type;

    public BarTipsDialog(Context context, int type) {
        super(context, R.style.msDialogTheme);
        this.type = type;
        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_bar_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        button = (LinearLayout) findViewById(R.id.bar_tips_dialog_btn);
        titleText = (TextView) findViewById(R.id.bar_tips_dialog_text1);
        messageText = (TextView) findViewById(R.id.bar_tips_dialog_text2);
        button.setOnClickListener(this);
        // For any type other than 1 or 2, both text views keep whatever the layout defines.
        if (type == 1) {
            titleText.setText("暂时不能使用“阅后即焚”功能");
            // The type 1 explanation comes from a string resource, while the other texts are
            // written here.
            messageText.setText(getContext().getResources().getString(R.string.text52));
        } else if (type == 2) {
            titleText.setText("阅后即焚");
            messageText.setText("你可自由设定发送内容的销毁时间");
        }


    }

    @Override
    public void onClick(View v) {
        // The button is the only view wired to this listener, so every click that reaches here
        // closes the dialog.
        if (v.getId() == R.id.bar_tips_dialog_btn) {
            dismiss();
        }
    }
}
