/*
 * Pairs a cached promotion item, possibly null, with when it was cached; CODEC turns the pair into
 * JSON text for the disk cache and back.
 */
package com.valnezo.core.data.cache;

import com.valnezo.core.cache.DiskCache;
import com.valnezo.core.data.promotion.ResponseItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A cached sticker item (null when the server had none) and when it was cached. */
public class CacheEntry {

    public static final DiskCache.Codec<CacheEntry> CODEC = new DiskCache.Codec<CacheEntry>() {
        @Override
        public String encode(CacheEntry entry) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("time", entry.time);
            // A null item leaves out "value", which decode then reads back as a null item.
            if (entry.value != null) {
                json.put("value", entry.value.toJson());
            }
            return json.toString();
        }

        @Override
        public CacheEntry decode(String text) throws JSONException {
            JSONObject json = new JSONObject(text);
            JSONObject value = json.optJSONObject("value");
            // "time" is required: getLong throws JSONException when it is missing, and the whole
            // decode fails.
            return new CacheEntry(value == null ? null : new ResponseItem(value), json.getLong("time"));
        }
    };

    public final ResponseItem value;
    public final long time;

    public CacheEntry(ResponseItem value) {
        this(value, System.currentTimeMillis());
    }

    /**
     * Lets decode restore the stored time; the public constructor stamps the current time instead.
     */
    CacheEntry(ResponseItem value, long time) {
        this.value = value;
        this.time = time;
    }
}
