package com.ixdetec.bqmmsdk.span;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/** Draws a Unicode emoji with the app's drawable at the given size. */
public class UnicodeEmojiSpan extends DynamicDrawableSpan {
    private final Drawable drawable;

    public UnicodeEmojiSpan(Drawable drawable, int size) {
        super(ALIGN_BOTTOM);
        this.drawable = drawable;
        drawable.setBounds(0, 0, size, size);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
