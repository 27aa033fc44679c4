/*
 * Handles clicks on the overlay close button of EmojiKeyboardView by reading the owner's
 * currentEntry and listener: entries with a tracker or an ad result notify the listener, and
 * tracker entries that have an item also report a "close" action with the tracker's start time.
 */
package com.valnezo.store.keyboard.collection;

import android.view.View;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.TabItemOpenTracker;

class EmojiKeyboardClickListener implements View.OnClickListener {
    final EmojiKeyboardView owner;

    EmojiKeyboardClickListener(EmojiKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A tracker is checked first, so an entry with both is handled as a tracker; an entry with
        // neither does nothing.
        if (owner.currentEntry.tracker != null) {
            TabItemOpenTracker tracker = owner.currentEntry.tracker;
            if (owner.listener != null) {
                owner.listener.onEmojiSelected(owner.currentEntry);
            }
            // The action is reported after the listener call, whether or not a listener is set.
            if (tracker.ad.item != null) {
                SdkCore.trackAction(tracker.ad.item.id, "close", "keyboard_collection", null, tracker.getStartTime());
            }
        } else if (owner.currentEntry.adResult != null) {
            if (owner.listener != null) {
                owner.listener.onEmojiSelected(owner.currentEntry);
            }
        }
    }
}
