/*
 * Adapts an AsyncCallback, whose ThreadMode is handed to the superclass, to a LoadCallback by
 * forwarding success and failure with the code and message unchanged.
 */
package com.valnezo.sdk.image;

class CallbackBridge extends com.valnezo.core.thread.AsyncCallback {
    final GifDrawable owner;
    final com.valnezo.sdk.load.LoadCallback listener;

    /**
     * listener must be non-null; GifDrawable builds this bridge only when its LoadCallback is
     * non-null.
     */
    CallbackBridge(GifDrawable owner, ThreadMode threadMode, com.valnezo.sdk.load.LoadCallback listener) {
        super(threadMode);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    protected void onSuccess() {
        this.listener.onSuccess();
    }

    @Override
    public void onFailure(int resp, String msg) {
        this.listener.onFailure(resp, msg);
    }
}
