/*
 * Shows a dialog with an optional message and three buttons, all set up once in the constructor
 * through bindMessage. Two buttons only close the dialog. The third closes it and opens
 * ConversationActivity with the stored context.
 */
package com.zenroro.club.sv.mission.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.shenyu.club.R;

/**
 * 当任务列表关闭时的提示
 */

public class MissionCloseDialog extends Dialog {
    /**
     * Kept from the constructor so the messages button can still start ConversationActivity after
     * the dialog has been dismissed.
     */
    private Context context;
    private Window window;

    public MissionCloseDialog(Context context, String msg) {
        super(context, R.style.msDialogTheme);
        this.context = context;

        // Binding runs in the constructor, so the layout and all listeners exist before any call
        // to show.
        bindMessage(msg);
    }

    private void bindMessage(String msg) {
        window = getWindow();
        // When getWindow returns null, no content view is set and no listener is attached, so none
        // of the buttons can close the dialog.
        if (window != null){
            window.setContentView(R.layout.dialog_mission_close_tips);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            TextView textView = (TextView) findViewById(R.id.dialog_mission_close_msg);
            // A null or empty msg leaves whatever text the layout defines for the message view.
            if (!TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            }

            View okButton = findViewById(R.id.dialog_mission_close_btn);
            View viewMessagesButton = findViewById(R.id.dialog_mission_close_btn2);
            View dismissButton = findViewById(R.id.dialog_mission_close_dismiss);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            viewMessagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, then the conversation screen is started from the
                    // context given to the constructor.
                    dismiss();

                    Intent intent = new Intent(context, ConversationActivity.class);
                    context.startActivity(intent);
                }
            });

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
