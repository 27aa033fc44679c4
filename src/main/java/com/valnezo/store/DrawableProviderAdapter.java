/*
 * Adapts an emoji drawable provider to the EmojiDrawableSource interface by forwarding each
 * code-point lookup to it.
 */
package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.drawable.EmojiDrawableProvider;
import com.ixdetec.bqmmsdk.emoji.drawable.EmojiDrawableSource;

class DrawableProviderAdapter implements EmojiDrawableSource {
    private EmojiDrawableProvider provider;

    DrawableProviderAdapter(EmojiDrawableProvider provider) {
        this.provider = provider;
    }

    @Override
    public Drawable getDrawable(int codePoint) {
        // With no provider, every lookup returns null.
        return provider != null ? provider.getDrawableFromCodePoint(codePoint) : null;
    }
}
