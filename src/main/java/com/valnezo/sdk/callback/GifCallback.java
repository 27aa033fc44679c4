package com.valnezo.sdk.callback;

import com.valnezo.sdk.model.DTImage;

/** Told which GIF the user picked, so the app can send it. */
public interface GifCallback {
    /**
     * image.getCode() gives the text to put in the message.
     */
    void onGifSelected(DTImage image);
}
