/*
 * Runnable that resets the keyboard's emoji tab by passing nulls to the pager adapter. It does
 * nothing when the holder's keyboard reference returns null.
 */
package com.valnezo.store.widget;

class KeyboardTabEmojiResetter
implements Runnable {
    final DTStoreKeyboard.EmojiTabLoadCallback tabHolder;

    KeyboardTabEmojiResetter(DTStoreKeyboard.EmojiTabLoadCallback tabHolder) {
        this.tabHolder = tabHolder;
    }

    @Override
    public void run() {
        DTStoreKeyboard keyboard = this.tabHolder.keyboardRef.get();
        if (keyboard != null) {
            keyboard.pagerAdapter.updateEmojiTab(null, null);
        }
    }
}
