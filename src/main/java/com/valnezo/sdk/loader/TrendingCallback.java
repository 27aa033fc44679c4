/*
 * Ad half of a trending load. StickerLoader.loadTrending builds it with the same single-element
 * arrays as TrendingCompletion, so here myFlag marks the ad as finished and ok tells whether the
 * items have arrived. Both outcomes are posted to MainThread.handler, set the ad-done flag and
 * call StickerLoader.deliverIfReady, which publishes the first page only once both halves are
 * done.
 */
package com.valnezo.sdk.loader;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.model.GifPageRequest;

class TrendingCallback implements AdCallback {

    final boolean[] myFlag;
    final ItemData[][] list;
    final boolean[] ok;
    final GifPageRequest request;
    final AdResult[] info;
    final MessageItem[] meta;
    final StickerLoader owner;

    TrendingCallback(StickerLoader owner,
                             boolean[] myFlag,
                             AdResult[] info,
                             MessageItem[] meta,
                             GifPageRequest request,
                             boolean[] ok,
                             ItemData[][] list) {
        this.owner = owner;
        this.myFlag = myFlag;
        this.info = info;
        this.meta = meta;
        this.request = request;
        this.ok = ok;
        this.list = list;
    }

    /**
     * Saves the ad where a later item completion reads it, then delivers right away only if ok[0]
     * shows the items are already in list[0].
     */
    private void notifySuccess(boolean[] flag, AdResult[] infoRef, AdResult info, MessageItem[] metaRef, MessageItem meta, GifPageRequest request, boolean[] ok, ItemData[][] list) {
        flag[0] = true;
        infoRef[0] = info;
        metaRef[0] = meta;
        owner.deliverIfReady(true, info, metaRef[0], request, ok[0], list[0]);
    }

    @Override
    public void onResult(AdResult info, MessageItem meta) {
        MainThread.handler.post(() -> notifySuccess(myFlag, this.info, info, this.meta, meta, request, ok, list));
    }

    /**
     * The ad flag is set even though no ad came back, so the page can still be delivered, with
     * null ad data and no ad slot.
     */
    private void notifyFailure(boolean[] flag, GifPageRequest request, boolean[] ok, ItemData[][] list) {
        flag[0] = true;
        owner.deliverIfReady(true, null, null, request, ok[0], list[0]);
    }

    @Override
    public void onFailure(int errno, String errmsg) {
        MainThread.handler.post(() -> notifyFailure(myFlag, request, ok, list));
    }
}
