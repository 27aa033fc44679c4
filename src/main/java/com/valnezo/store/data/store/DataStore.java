package com.valnezo.store.data.store;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONObject;

/** The newest package of the shop and how many packages it has, for the keyboard's badge. */
public class DataStore {
    /**
     * Throws if key is missing or is not an array. An empty array gives a null guid, and a missing
     * "pagination" gives a count of 0.
     */
    public static final DataParser<DataStore> PARSER = (json, key) -> {
        JSONObject newest = json.getJSONArray(key).optJSONObject(0);
        JSONObject pagination = json.optJSONObject("pagination");
        return new DataStore(newest == null ? null : newest.optString("guid", null), pagination == null ? 0 : pagination.optInt("total"));
    };

    private final String guid;
    private final int count;

    public DataStore(String guid, int count) {
        this.guid = guid;
        this.count = count;
    }

    public String getGuid() {
        return guid;
    }

    public int getCount() {
        return count;
    }
}
