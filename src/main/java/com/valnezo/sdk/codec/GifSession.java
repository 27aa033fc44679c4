package com.valnezo.sdk.codec;

/**
 * A GIF reference as it travels in a message: the session id and the image url joined by "|".
 * A text without the separator is a bare url with no session.
 */
public class GifSession {
    static final char SEPARATOR = '|';

    private final String sessionId;
    private final String key;

    GifSession(String sessionId, String key) {
        this.sessionId = sessionId;
        this.key = key;
    }

    /** Null for a null or empty text. */
    public static GifSession fromId(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        // Only the first "|" splits, so a url that contains "|" stays whole in the key.
        int i = id.indexOf(SEPARATOR);
        // For example, "abc|x.gif" gives session "abc" and key "x.gif"; "x.gif" alone gives a null
        // session.
        return i < 0 ? new GifSession(null, id) : new GifSession(id.substring(0, i), id.substring(i + 1));
    }

    public static String toId(String sessionId, String url) {
        // A null session gives the bare url, which fromId reads back with no session.
        return sessionId == null ? url : sessionId + SEPARATOR + url;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getKey() {
        return key;
    }
}
