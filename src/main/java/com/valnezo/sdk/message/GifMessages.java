package com.valnezo.sdk.message;

import com.valnezo.core.gif.GifItem;
import com.valnezo.sdk.model.DTImage;

/** Builds what the app is handed for a picked GIF. */
public final class GifMessages {

    private GifMessages() {
    }

    public static DTImage create(String sessionId, GifItem gif) {
        // Prefers the GIF url and falls back to the still image url when it is null.
        String url = gif.getGifUrl() != null ? gif.getGifUrl() : gif.getImageUrl();
        return new DTImage(sessionId, gif.getId(), gif.getText(), url, gif.getThumbUrl(), gif.getWidth(),
                gif.getHeight(), gif.isAnimated());
    }
}
