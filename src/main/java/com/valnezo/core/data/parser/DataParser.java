package com.valnezo.core.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the value under a key of a reply. */
public interface DataParser<T> {

    /** The value as text, e.g. "true"; null when absent or JSON null. */
    DataParser<String> PARSER = (json, key) -> json.isNull(key) ? null : String.valueOf(json.get(key));

    /**
     * key names the field of json to read. A bad value can throw JSONException.
     */
    T parse(JSONObject json, String key) throws JSONException;
}
