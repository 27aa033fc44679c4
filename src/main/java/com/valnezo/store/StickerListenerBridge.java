/*
 * Turns each SDK emoji-send callback into a StickerInfo for the message listener held by the
 * StoreController singleton instance.
 */
package com.valnezo.store;

import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.message.StickerInfo;
import com.ixdetec.bqmmsdk.core.EmojiSendListener;

class StickerListenerBridge implements EmojiSendListener {
    final StoreController owner;

    StickerListenerBridge(StoreController controller) {
        owner = controller;
    }

    @Override
    public void onSendEmoji(String name, String guid) {
        MessageSendListener listener = StoreController.instance.listener;
        // With no listener set, the sticker send is dropped.
        if (listener != null) {
            listener.onSendSticker(new StickerInfo(name, guid));
        }
    }
}
