/*
 * Immutable description of one page of a GIF query, trending or by keyword, with a session id that
 * Codec derives from those two values only, so every page of one query shares it.
 */
package com.valnezo.sdk.model;

import com.valnezo.sdk.codec.Codec;

public class GifPageRequest {
    public final boolean trending;
    public final String keyword;
    public final String sessionId;
    public final int page;

    /**
     * The session id is derived once here; all fields are final, so it never goes stale.
     */
    public GifPageRequest(boolean trending, String keyword, int page) {
        this.sessionId = Codec.encode(trending, keyword);
        this.trending = trending;
        this.keyword = keyword;
        this.page = page;
    }
}
