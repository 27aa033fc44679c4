package com.ixdetec.bqmmsdk.core;

/** Told when the user sends a sticker: its package id and emoji guid. */
public interface EmojiSendListener {
    void onSendEmoji(String packageId, String guid);
}
