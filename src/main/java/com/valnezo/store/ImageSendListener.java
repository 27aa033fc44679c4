/*
 * Passes image-send events to the listener held by a StoreController. The field is read on each
 * call, so a listener set later still gets events, and nothing happens while it is null.
 */
package com.valnezo.store;

import com.valnezo.sdk.callback.SendImageCallback;
import com.valnezo.sdk.model.DTImage;

class ImageSendListener implements SendImageCallback {
    final StoreController outer;

    ImageSendListener(StoreController outer) {
        this.outer = outer;
    }

    @Override
    public void onSendImage(DTImage target) {
        if (outer.listener != null) {
            outer.listener.onSendDTImage(target);
        }
    }
}
