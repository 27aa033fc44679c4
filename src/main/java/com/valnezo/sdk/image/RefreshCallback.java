package com.valnezo.sdk.image;

import com.valnezo.sdk.load.LoadCallback;

/**
 * Forwards a successful image load to its LoadTask so the shown report can proceed; failures are
 * ignored, so no report is sent for them.
 */
final class RefreshCallback implements LoadCallback {
    final ImageLoader.LoadTask task;

    RefreshCallback(ImageLoader.LoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        task.onLoadSuccess();
    }

    @Override
    public void onFailure(int resp, String msg) {
    }
}
