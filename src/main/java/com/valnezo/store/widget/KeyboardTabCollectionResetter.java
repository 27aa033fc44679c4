/*
 * Runnable that resets the keyboard's collection tab by passing nulls to the pager adapter. It
 * does nothing when the holder's keyboard reference returns null.
 */
package com.valnezo.store.widget;

class KeyboardTabCollectionResetter
implements Runnable {
    final DTStoreKeyboard.CollectionTabLoadCallback tabHolder;

    KeyboardTabCollectionResetter(DTStoreKeyboard.CollectionTabLoadCallback tabHolder) {
        this.tabHolder = tabHolder;
    }

    @Override
    public void run() {
        DTStoreKeyboard keyboard = this.tabHolder.keyboardRef.get();
        if (keyboard != null) {
            keyboard.pagerAdapter.updateCollectionTab(null, null);
        }
    }
}
