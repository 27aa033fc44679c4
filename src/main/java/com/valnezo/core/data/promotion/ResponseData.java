/*
 * Holds one promotion answer: PARSER and ARRAY_PARSER build it from a reply and stamp the current
 * time as its fetch time, while CODEC stores it as JSON for the disk cache and reads it back with
 * the stored time kept.
 */
package com.valnezo.core.data.promotion;

import com.valnezo.core.cache.DiskCache;
import com.valnezo.core.data.parser.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer for one promotion code: its type (0 none, 1 a timed item, 3 a lasting
 * answer), the item, and when it was fetched.
 */
public class ResponseData {

    public static final DataParser<ResponseData> PARSER = (json, key) -> {
        // A missing key or a value that is not an object gives null rather than an error.
        JSONObject data = json.optJSONObject(key);
        return data == null ? null : new ResponseData(data, System.currentTimeMillis());
    };

    public static final DataParser<ResponseData[]> ARRAY_PARSER = (json, key) -> {
        // Unlike PARSER this throws JSONException when the key is missing or an entry is not an
        // object; all entries share one fetch time.
        JSONArray array = json.getJSONArray(key);
        ResponseData[] result = new ResponseData[array.length()];
        long now = System.currentTimeMillis();
        for (int i = 0; i < array.length(); i++) {
            result[i] = new ResponseData(array.getJSONObject(i), now);
        }
        return result;
    };

    public static final DiskCache.Codec<ResponseData> CODEC = new DiskCache.Codec<ResponseData>() {
        @Override
        public String encode(ResponseData value) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("code", value.code);
            json.put("type", value.type);
            if (value.item != null) {
                json.put("item", value.item.toJson());
            }
            json.put("fetch_time", value.fetchTime);
            return json.toString();
        }

        @Override
        public ResponseData decode(String text) throws JSONException {
            JSONObject json = new JSONObject(text);
            // The cached JSON uses the reply's field names, so the package-private constructor
            // reads it just as it reads a reply, and only the fetch time comes from "fetch_time".
            return new ResponseData(json, json.getLong("fetch_time"));
        }
    };

    public final String code;
    public final int type;
    public final ResponseItem item;
    public final long fetchTime;

    public ResponseData() {
        code = null;
        type = 0;
        item = null;
        fetchTime = System.currentTimeMillis();
    }

    ResponseData(JSONObject json, long fetchTime) {
        code = json.optString("code", null);
        type = json.optInt("type", 0);
        JSONObject itemJson = json.optJSONObject("item");
        item = itemJson == null ? null : new ResponseItem(itemJson);
        this.fetchTime = fetchTime;
    }
}
