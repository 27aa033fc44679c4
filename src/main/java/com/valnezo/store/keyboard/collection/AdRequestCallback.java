/*
 * Load callback that records the result of a load on a tab-item open tracker. Success calls
 * markSuccess, and failure calls markFailure. The failure code and message are dropped.
 */
package com.valnezo.store.keyboard.collection;

import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.load.LoadCallback;

class AdRequestCallback implements LoadCallback {

    final EmojiKeyboardView panel;
    final TabItemOpenTracker tracker;

    AdRequestCallback(EmojiKeyboardView panel, TabItemOpenTracker tracker) {
        this.panel = panel;
        this.tracker = tracker;
    }

    @Override
    public void onSuccess() {
        tracker.markSuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        tracker.markFailure();
    }

}
