package com.valnezo.sdk.codec;

import java.util.UUID;

/** Session ids of GIF searches: a mode letter (t trending, s search) and a random part. */
public final class Codec {

    private Codec() {
    }

    public static String createSessionId(boolean trending, String keyword) {
        // The keyword is not used. Each call gives a new id: the mode letter plus 32 hex digits.
        return (trending ? "t" : "s") + UUID.randomUUID().toString().replace("-", "");
    }

    public static String encode(boolean trending, String keyword) {
        // Same as createSessionId.
        return createSessionId(trending, keyword);
    }
}
