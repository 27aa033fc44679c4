package com.ixdetec.bqmmsdk.emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.core.EmojiSendListener;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.valnezo.store.widget.DTStoreEditView;

/**
 * Sends what the user picks on the keyboard: a small emoji is typed into the edit view, a sticker
 * goes to the send listener as its code and text.
 */
public class EmojiSender {
    private final BQMMKeyboardManager manager;

    public EmojiSender(BQMMKeyboardManager manager) {
        this.manager = manager;
    }

    public void send(Emoji emoji, String sessionId) {
        if (emoji.isEmoji()) {
            DTStoreEditView editView = manager.getEditView();
            // With no edit view attached, the pick is dropped.
            if (editView != null) editView.insertEmoji(emoji);
        } else {
            EmojiSendListener listener = manager.getSendListener();
            // With no send listener set, nothing is sent.
            if (listener != null) listener.onSendEmoji(emoji.getEmoCode(), emoji.getEmoText());
        }
    }

    /** A Unicode emoji is typed into the edit view as text. */
    public void sendText(String text) {
        DTStoreEditView editView = manager.getEditView();
        // Unlike insertEmoji, this inserts the characters themselves.
        if (editView != null) editView.insertText(text);
    }
}
