/*
 * Shows a notice that a voice or video chat can't start, with a single button that dismisses it.
 * The title, body string and image come from the AVChatType given to the constructor and are set
 * once in setupViews.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

public class NoChatTipsDialog extends Dialog implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;
    private ImageView noChatImage;
    /**
     * AUDIO and VIDEO each pick a title, a string resource and an image. Any other value,
     * including null, leaves the layout's own content in place.
     */
    private AVChatType chatType;
    private Window window;
    private Context context;

    public NoChatTipsDialog(Context context, AVChatType chatType) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.chatType = chatType;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_no_chat_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrapping both dimensions sizes the dialog to its layout.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        noChatImage = findViewById(R.id.no_chat_img);
        titleText = findViewById(R.id.no_chat_title);
        contentText = findViewById(R.id.no_chat_content);
        confirmButton = findViewById(R.id.no_chat_btn);
        confirmButton.setOnClickListener(this);


        if(chatType == AVChatType.AUDIO){
            titleText.setText("暂时无法语音聊天");
            contentText.setText(getContext().getResources().getString(R.string.text24));
            noChatImage.setImageResource(R.drawable.no_chat_voice);
        }else if(chatType == AVChatType.VIDEO){
            titleText.setText("暂时无法视频聊天");
            contentText.setText(getContext().getResources().getString(R.string.text25));
            noChatImage.setImageResource(R.drawable.no_chat_video);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button has this listener, so this single case covers every click.
        switch (view.getId()){
            case R.id.no_chat_btn:
                dismiss();
                break;
        }
    }
}
