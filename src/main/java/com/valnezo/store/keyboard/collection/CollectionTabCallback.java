/*
 * Load callback for the collection keyboard tab. When loading succeeds, it posts a shown report
 * for the held message item and ad result. The failure method is empty, so a failed load sends no
 * report.
 */
package com.valnezo.store.keyboard.collection;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

class CollectionTabCallback implements LoadCallback {

    final EmojiKeyboardView panel;
    final MessageItem item;
    final AdResult info;

    CollectionTabCallback(EmojiKeyboardView panel, MessageItem item, AdResult info) {
        this.panel = panel;
        this.item = item;
        this.info = info;
    }

    @Override
    public void onSuccess() {
        // The report is tagged with the collection-tab image spec, together with the item and
        // result captured at construction.
        SdkCore.postAdShownReport(ImageOptions.ImageSpec.KEYBOARD_TAB_COLLECTION, item, info);
    }

    @Override
    public void onFailure(int code, String message) {
    }

}
