package com.netease.nim.uikit.business.session.actions;

import com.shenyu.club.R;

import java.io.File;

/** The album button of the chat: sends the picked picture as an image message. */
public class ImageAction extends PickImageAction {
    public ImageAction() {
        // crop is false, so album pictures are sent without a cropping step.
        super(R.drawable.chat_pick_image, R.string.input_panel_photo, false);
    }

    @Override
    protected void onPicked(File file) {
        // The file goes with the message to the proxy.
        sendMessage(buildMessage(file), file);
    }
}
