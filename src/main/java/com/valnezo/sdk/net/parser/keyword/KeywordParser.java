/*
 * Turns the array stored under the given reply key into a list of strings, keeping the array's
 * order.
 */
package com.valnezo.sdk.net.parser.keyword;

import com.valnezo.net.DefaultObjectConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the keyword strings of a reply; null when the value is not an array. */
public class KeywordParser extends DefaultObjectConstructor<List<String>> {

    @Override
    public List<String> constructFromObject(JSONObject obj, String type) {
        JSONArray array = obj.optJSONArray(type);
        // A missing key gives null rather than an empty list, so callers can tell the two apart.
        if (array == null) {
            return null;
        }
        List<String> keywords = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Elements that optString cannot give as text are left out instead of being added as
            // null.
            String word = array.optString(i, null);
            if (word != null) {
                keywords.add(word);
            }
        }
        return keywords;
    }
}
