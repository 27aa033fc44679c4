/*
 * Fills the keyboard's collection, emoji and recommend tabs, in that order. For each tab, an empty
 * cached data set sends an ad request whose callback holds the keyboard. Otherwise the adapter
 * refreshes that tab with null arguments, the same call the resetter runnables make.
 */
package com.valnezo.store.widget;

import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.sdk.SdkCore;

class KeyboardTabsLoader
implements Runnable {
    final DTStoreKeyboard keyboard;

    KeyboardTabsLoader(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        // Request tab data only when none is cached yet; otherwise refresh the tab directly
        if (this.keyboard.collectTabData.isEmpty()) {
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.KEYBOARD_TAB_COLLECTION, new DTStoreKeyboard.CollectionTabLoadCallback(this.keyboard));
        } else {
            this.keyboard.pagerAdapter.updateCollectionTab(null, null);
        }
        // The three checks are independent, so one tab can be requested while another is only
        // refreshed.
        if (this.keyboard.emojiTabData.isEmpty()) {
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.KEYBOARD_TAB_EMOJI, new DTStoreKeyboard.EmojiTabLoadCallback(this.keyboard));
        } else {
            this.keyboard.pagerAdapter.updateEmojiTab(null, null);
        }
        if (this.keyboard.recommendTabData.isEmpty()) {
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.KEYBOARD_TAB_RECOMMEND, new DTStoreKeyboard.RecommendTabLoadCallback(this.keyboard));
        } else {
            this.keyboard.pagerAdapter.updateRecommendTab(null, null);
        }
    }
}
