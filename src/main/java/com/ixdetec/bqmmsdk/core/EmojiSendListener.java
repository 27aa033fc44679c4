package com.ixdetec.bqmmsdk.core;

/** Told when the user sends a sticker: its code (the message content) and its text. */
public interface EmojiSendListener {
    /**
     * code is what goes into the message; text is the readable form.
     */
    void onSendEmoji(String code, String text);
}
