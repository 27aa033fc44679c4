package com.valnezo.sdk.loader;

import com.valnezo.net.GifResultCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.model.GifPageRequest;

/**
 * Completion for loadNextPage. There is no ad half, so results go straight to handleResult without
 * an ad, and the session id check there drops stale pages.
 */
class RefreshCallback implements GifResultCallback {

    final StickerLoader owner;
    final GifPageRequest request;

    RefreshCallback(StickerLoader owner, GifPageRequest request) {
        this.owner = owner;
        this.request = request;
    }

    private void notifySuccess(GifPageRequest request, ItemData[] list) {
        owner.handleResult(request, null, null, list);
    }

    @Override
    public void onSuccess(ItemData[] list) {
        MainThread.handler.post(() -> notifySuccess(request, list));
    }

    private void notifyCancel(GifPageRequest request) {
        owner.handleFailure(request);
    }

    @Override
    public void onFailure(int errno, String errmsg) {
        MainThread.handler.post(() -> notifyCancel(request));
    }
}
