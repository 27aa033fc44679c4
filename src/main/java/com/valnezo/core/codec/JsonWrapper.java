package com.valnezo.core.codec;

import com.valnezo.core.data.parser.DataParser;
import com.valnezo.sdk.common.KeyedItem;
import com.valnezo.sdk.model.parser.ItemParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** Lenient reader of a JSON object: missing or JSON null values give the default. */
public class JsonWrapper {

    public final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /** Null when the text is not a JSON object. */
    public static JsonWrapper parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JsonWrapper(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getInt(String key, int defaultValue) {
        // isNull is true for both a missing key and JSON null, so both give defaultValue, as does
        // a string that is not a number.
        return json.isNull(key) ? defaultValue : json.optInt(key, defaultValue);
    }

    public Long getLong(String key) {
        // Null when the key is missing or JSON null. A present value that is not numeric gives 0.
        return json.isNull(key) ? null : json.optLong(key);
    }

    /** The value under key as the parser reads it; null when the parser fails. */
    public <T> T get(String key, DataParser<T> parser) {
        try {
            // Only JSONException is caught. Other exceptions from the parser pass out.
            return parser.parse(json, key);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getString(String key) {
        // A number or boolean comes back as its text.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /** Follows the keys through nested objects; null when any step is missing. */
    public String getStringPath(String[] path) {
        JSONObject node = json;
        // path needs at least one key, and every key but the last must lead to an object. Example:
        // {"a":{"b":"x"}} with ["a","b"] gives "x", and with ["a","c"] gives null.
        for (int i = 0; i < path.length - 1; i++) {
            node = node.optJSONObject(path[i]);
            if (node == null) {
                return null;
            }
        }
        String key = path[path.length - 1];
        return node.isNull(key) ? null : node.optString(key, null);
    }

    public <T> T getObject(String key, ItemParser<T> parser) {
        // Null when the value is missing or is not an object.
        JSONObject value = json.optJSONObject(key);
        if (value == null) {
            return null;
        }
        try {
            return parser.parse(value);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Items of the array under key, keyed by their own key; unreadable items are skipped. */
    public <K, E extends KeyedItem<K>> HashMap<K, E> getMap(String key, ItemParser<E> parser) {
        JSONArray array = json.optJSONArray(key);
        // Null rather than empty when there is no array under key.
        if (array == null) {
            return null;
        }
        HashMap<K, E> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                E e = parser.parse(item);
                // Items that parse to null or have a null key are skipped. A repeated key keeps
                // the last item.
                if (e != null && e.getKey() != null) {
                    map.put(e.getKey(), e);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
