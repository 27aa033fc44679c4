package com.valnezo.sdk.model;

import com.valnezo.sdk.codec.GifSession;

/** A GIF the user picked, as handed to the app to send. */
public class DTImage {
    public final String sessionId;
    public final String id;
    public final String text;
    public final String url;
    public final String thumbUrl;
    public final int width;
    public final int height;
    public final boolean animated;

    public DTImage(String sessionId, String id, String text, String url, String thumbUrl, int width, int height,
                   boolean animated) {
        this.sessionId = sessionId;
        this.id = id;
        this.text = text;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.animated = animated;
    }

    /** The text a message carries so that DTImageView can show it again (session id and url). */
    public String getCode() {
        // Session "s1" with url "a.gif" gives "s1|a.gif", and a null session gives "a.gif".
        // GifSession.fromId splits the text back into session and url.
        return GifSession.toId(sessionId, url);
    }
}
