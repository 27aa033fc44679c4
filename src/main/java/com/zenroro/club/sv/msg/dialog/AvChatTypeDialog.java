/*
 * Shows a bottom sheet offering an audio or a video call, each label optionally followed by a
 * price, and reports the choice through a callback. The constructor builds and wires every view,
 * so the dialog is ready to show when it returns. Tapping audio or video passes the matching
 * AVChatType to the listener and then dismisses. Tapping cancel drops the listener before
 * dismissing, so this dialog reports no choice after a cancel.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class AvChatTypeDialog extends Dialog {

    private OnChatTypeSelectedListener listener;

    public AvChatTypeDialog(Context context, OnChatTypeSelectedListener listener,String audio,String video) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        this.listener = listener;
        initViews(audio,video);
    }

    private void initViews(String audio,String video) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_avchat_layout);
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window to the screen width held by ScreenUtils, while the height
            // follows the layout content.
            params.width = (int) ScreenUtils.screenWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        Button cancelBtn = (Button) findViewById(R.id.dialog_avchat_cancel);
        View audioBtn = findViewById(R.id.dialog_avchat_audio);
        TextView avchat_audio_price_textview = (TextView) findViewById(R.id.dialog_avchat_audio_price);
        // A non-empty price is shown in brackets after the label. For example, audio "20" becomes
        // " (20)". Null or empty clears the text.
        if (!TextUtils.isEmpty(audio)) {
            avchat_audio_price_textview.setText(String.valueOf(" (" + audio + ")"));
        } else {
            avchat_audio_price_textview.setText("");
        }
        View videoBtn = findViewById(R.id.dialog_avchat_video);
        TextView avchat_video_price_textview = (TextView) findViewById(R.id.dialog_avchat_video_price);
        if (!TextUtils.isEmpty(video)) {
            avchat_video_price_textview.setText(String.valueOf(" (" + video + ")"));
        } else {
            avchat_video_price_textview.setText("");
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the listener cleared, taps on the audio or video buttons only dismiss if
                // the same dialog is shown again.
                listener = null;
                dismiss();
            }
        });
        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectChat(AVChatType.AUDIO);
                }
                dismiss();
            }
        });
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectChat(AVChatType.VIDEO);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the chosen call type. It is called at most once per tap, and only while a listener
     * is set.
     */
    public interface OnChatTypeSelectedListener {

        void selectChat(AVChatType type);
    }
}
