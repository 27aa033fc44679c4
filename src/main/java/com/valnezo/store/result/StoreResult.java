/*
 * Immutable result for one of three outcomes: a numeric code, an error item, or an emoji paired
 * with a gif ad result. Each constructor fills its own group of fields and sets the rest to null,
 * so callers tell the outcomes apart by which fields are non-null.
 */
package com.valnezo.store.result;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.base.model.item.StoreItem;

public class StoreResult {
    public StoreResult(Integer code) {
        this.code = code;
        error = null;
        emoji = null;
        gif = null;
    }

    public StoreResult(StoreItem error) {
        this.code = null;
        this.error = error;
        emoji = null;
        gif = null;
    }

    public StoreResult(MessageItem emoji, AdResult gif) {
        this.code = null;
        this.error = null;
        this.emoji = emoji;
        this.gif = gif;
    }

    public final Integer code;
    public final StoreItem error;
    public final MessageItem emoji;
    public final AdResult gif;
}
