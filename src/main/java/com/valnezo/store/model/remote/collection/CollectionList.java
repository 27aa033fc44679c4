/*
 * Builds the collection from a JSON array in array order, keeping only object entries whose type
 * gives readable content, and writes it back with toJson.
 */
package com.valnezo.store.model.remote.collection;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedList;

/** The user's collection, newest first. Items without readable content are skipped. */
public class CollectionList extends LinkedList<StoreItem> {
    public static final DataParser<CollectionList> PARSER = (json, key) -> new CollectionList(json.getJSONArray(key));

    public CollectionList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped before a StoreItem is built.
            if (array.optJSONObject(i) == null) continue;
            StoreItem item = new StoreItem(array.optJSONObject(i));
            if (item.content != null) add(item);
        }
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (StoreItem item : this) {
            try {
                array.put(item.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
