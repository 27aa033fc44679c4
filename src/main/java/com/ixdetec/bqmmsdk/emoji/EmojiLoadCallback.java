package com.ixdetec.bqmmsdk.emoji;

/** Asked to load the images of an emoji whose frames are not on the device yet. */
public interface EmojiLoadCallback {
    /**
     * emojiKey names the emoji whose frames are missing on the device.
     */
    void loadEmoji(String emojiKey);
}
