/*
 * Runnable that, when run, passes the owning callback's request id and the stored response to that
 * callback's view through updateIfCurrent.
 */
package com.valnezo.sdk.image;

import com.valnezo.core.data.promotion.ResponseData;

class DispatchTask implements Runnable {
    final GifViewCallback owner;
    final ResponseData request;

    DispatchTask(GifViewCallback owner, ResponseData request) {
        this.owner = owner;
        this.request = request;
    }

    public void run() {
        this.owner.view.updateIfCurrent(this.owner.requestId, this.request);
    }
}
