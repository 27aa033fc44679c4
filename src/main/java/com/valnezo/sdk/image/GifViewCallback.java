package com.valnezo.sdk.image;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.net.ImageCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.widget.DTImageView;

/**
 * Receives an image response for a DTImageView and posts a DispatchTask to the UI handler,
 * carrying this callback and the response; the callback holds the view and the request id taken
 * when the load began. Errors are ignored.
 */
final class GifViewCallback implements ImageCallback {
    final DTImageView view;
    final int requestId;

    GifViewCallback(DTImageView view, int requestId) {
        this.view = view;
        this.requestId = requestId;
    }

    @Override
    public void onResult(ResponseData resp) {
        MainThread.uiHandler.post(new DispatchTask(this, resp));
    }

    @Override
    public void onError(int resp, String msg) {
    }
}
