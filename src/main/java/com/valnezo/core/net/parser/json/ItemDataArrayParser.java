/*
 * Turns the array under a reply key into ItemData entries.
 */
package com.valnezo.core.net.parser.json;

import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.core.net.parser.ObjectParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the array under the key as GIF items; entries that are not objects are skipped. */
public class ItemDataArrayParser implements ObjectParser<ItemData[]> {

    @Override
    public ItemData[] constructFromObject(JSONObject json, String key) throws JSONException {
        // A missing key or a value that is not an array throws JSONException.
        JSONArray array = json.getJSONArray(key);
        java.util.ArrayList<ItemData> items = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // For example [object, 5, object] yields two items; the result's length counts only
            // object entries, not array positions.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(new ItemData(item));
            }
        }
        return items.toArray(new ItemData[0]);
    }
}
