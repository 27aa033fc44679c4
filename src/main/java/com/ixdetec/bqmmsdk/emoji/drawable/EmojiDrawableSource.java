package com.ixdetec.bqmmsdk.emoji.drawable;

import android.graphics.drawable.Drawable;

/** The drawable the app shows for a Unicode emoji, or null to keep the font's glyph. */
public interface EmojiDrawableSource {
    /**
     * codePoint is a full Unicode code point, so emojis outside the 16-bit range arrive as one
     * value.
     */
    Drawable getDrawable(int codePoint);
}
