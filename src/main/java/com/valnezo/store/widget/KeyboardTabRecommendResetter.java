/*
 * Runnable that resets the keyboard's recommend tab by passing nulls to the pager adapter. It does
 * nothing when the holder's keyboard reference returns null.
 */
package com.valnezo.store.widget;

class KeyboardTabRecommendResetter
implements Runnable {
    final DTStoreKeyboard.RecommendTabLoadCallback tabHolder;

    KeyboardTabRecommendResetter(DTStoreKeyboard.RecommendTabLoadCallback tabHolder) {
        this.tabHolder = tabHolder;
    }

    @Override
    public void run() {
        DTStoreKeyboard keyboard = this.tabHolder.keyboardRef.get();
        if (keyboard != null) {
            keyboard.pagerAdapter.updateRecommendTab(null, null);
        }
    }
}
