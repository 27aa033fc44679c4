package com.valnezo.sdk.callback;

import com.valnezo.sdk.model.DTImage;

/** The store's listener for a GIF the user sends. */
public interface SendImageCallback {
    void onSendImage(DTImage image);
}
