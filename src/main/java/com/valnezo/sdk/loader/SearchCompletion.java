/*
 * Item half of a search load, paired with SearchCallback through shared single-element arrays;
 * here myFlag is the item flag and ok is the ad-done flag. On success it stores the page and tries
 * delivery, which goes through only once the ad half has finished, carrying whatever ad it left in
 * info and meta. On failure it reports the request as failed and ignores the ad state.
 */
package com.valnezo.sdk.loader;

import com.valnezo.net.GifResultCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.model.GifPageRequest;

class SearchCompletion implements GifResultCallback {

    final boolean[] myFlag;
    final ItemData[][] list;
    final boolean[] ok;
    final GifPageRequest request;
    final AdResult[] info;
    final MessageItem[] meta;
    final StickerLoader owner;

    SearchCompletion(StickerLoader owner,
                             boolean[] myFlag,
                             ItemData[][] list,
                             boolean[] ok,
                             AdResult[] info,
                             MessageItem[] meta,
                             GifPageRequest request) {
        this.owner = owner;
        this.myFlag = myFlag;
        this.list = list;
        this.ok = ok;
        this.info = info;
        this.meta = meta;
        this.request = request;
    }

    /**
     * If the ad is still pending, ok[0] is false and nothing happens; the later ad callback then
     * reads list[0] and delivers.
     */
    private void notifySuccess(boolean[] flag, ItemData[][] listRef, ItemData[] list, boolean[] ok, AdResult[] info, MessageItem[] meta, GifPageRequest request) {
        flag[0] = true;
        listRef[0] = list;
        owner.deliverIfReady(ok[0], info[0], meta[0], request, true, list);
    }

    @Override
    public void onSuccess(ItemData[] list) {
        MainThread.handler.post(() -> notifySuccess(myFlag, this.list, list, ok, info, meta, request));
    }

    /**
     * The item flag stays false, so a late ad result for this request stops in deliverIfReady.
     */
    private void notifyCancel(GifPageRequest request) {
        owner.handleFailure(request);
    }

    @Override
    public void onFailure(int errno, String errmsg) {
        MainThread.handler.post(() -> notifyCancel(request));
    }
}
