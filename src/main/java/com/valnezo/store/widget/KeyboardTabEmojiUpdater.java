/*
 * Runnable that hands a loaded item and its ad result to the keyboard's pager adapter, which fills
 * the emoji tab with them.
 */
package com.valnezo.store.widget;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;

class KeyboardTabEmojiUpdater
implements Runnable {
    final DTStoreKeyboard.EmojiTabLoadCallback tabHolder;
    final MessageItem collection;
    final AdResult result;

    KeyboardTabEmojiUpdater(DTStoreKeyboard.EmojiTabLoadCallback tabHolder, MessageItem collection, AdResult adResult) {
        this.tabHolder = tabHolder;
        this.collection = collection;
        this.result = adResult;
    }

    @Override
    public void run() {
        // The holder's reference may return null. The update is then dropped instead of touching a
        // missing keyboard.
        DTStoreKeyboard keyboard = this.tabHolder.keyboardRef.get();
        if (keyboard != null) {
            keyboard.pagerAdapter.updateEmojiTab(this.collection, this.result);
        }
    }
}
