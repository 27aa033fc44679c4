/*
 * Collects a package's emojis from its "emojis" array into a list, in array order; PARSER reads
 * the package object under the given key.
 */
package com.valnezo.store.net.model;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A package's emojis as the store server lists them. */
public class PackageDetail {
    public static final DataParser<PackageDetail> PARSER = (json, key) -> new PackageDetail(json.getJSONObject(key));

    private final List<EmojiDetail> emojis = new ArrayList<>();

    public PackageDetail(JSONObject json) {
        JSONArray array = json.optJSONArray("emojis");
        // A missing "emojis" array leaves the list empty instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            emojis.add(new EmojiDetail(array.optJSONObject(i)));
        }
    }

    /**
     * The list returned is the internal one, not a copy.
     */
    public List<EmojiDetail> getEmojis() {
        return emojis;
    }
}
