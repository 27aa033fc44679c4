/*
 * Pairs a collection item's type with content from StoreItemInfo.parse; toJson writes both back in
 * the same shape.
 */
package com.valnezo.store.model.remote.collection;

import com.valnezo.core.data.parser.DataParser;
import com.valnezo.store.data.remote.entity.StoreItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** One item of the user's collection: its type ("emoji" or "gif") and content. */
public class StoreItem {
    public static final DataParser<StoreItem> PARSER = (json, key) -> new StoreItem(json.getJSONObject(key));

    public final String type;
    public final StoreItemInfo content;

    public StoreItem(JSONObject json) {
        type = json.optString("type", null);
        // Content is null when "content" is missing or the type is neither "emoji" nor "gif".
        content = StoreItemInfo.parse(type, json.optJSONObject("content"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        // With org.json a null value removes the key, so such an item is written without
        // "content".
        json.put("content", content == null ? null : content.toJson());
        return json;
    }
}
