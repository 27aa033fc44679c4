package com.valnezo.store.keyboard.collection;

import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.load.LoadCallback;

/**
 * Reports the outcome of an ad load to its tracker. The failure code and message are dropped.
 */
class AdRequestCallback implements LoadCallback {

    final EmojiKeyboardView panel;
    final TabItemOpenTracker adLoader;

    AdRequestCallback(EmojiKeyboardView panel, TabItemOpenTracker adLoader) {
        this.panel = panel;
        this.adLoader = adLoader;
    }

    @Override
    public void onSuccess() {
        adLoader.markSuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        adLoader.markFailure();
    }

}
