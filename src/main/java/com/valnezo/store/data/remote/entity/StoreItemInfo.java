package com.valnezo.store.data.remote.entity;

import org.json.JSONObject;

/** The content of a collection item; its value identifies it on the server. */
public abstract class StoreItemInfo {
    public abstract String getValue();

    /**
     * The id is always the value.
     */
    public String getId() {
        return getValue();
    }

    public abstract JSONObject toJson();

    /** Reads the content of an item of the given type ("emoji" or "gif"); null for other types. */
    public static StoreItemInfo parse(String type, JSONObject json) {
        // Null json or any type other than "emoji" and "gif" gives null, so callers must check.
        if (json == null) return null;
        if ("emoji".equals(type)) return new EmojiContent(json);
        if ("gif".equals(type)) return new GifContent(json);
        return null;
    }
}
