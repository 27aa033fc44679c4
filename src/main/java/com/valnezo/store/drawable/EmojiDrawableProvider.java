/*
 * Maps an integer code point to a Drawable that implementations choose.
 */
package com.valnezo.store.drawable;

import android.graphics.drawable.Drawable;

public interface EmojiDrawableProvider {

    Drawable getDrawableFromCodePoint(int codePoint);

}
