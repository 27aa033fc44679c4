package com.valnezo.core.net.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds an object from the value stored under a key of a reply. */
public interface ObjectParser<T> {
    /**
     * key names the member of json to read. Bad input throws JSONException.
     */
    T constructFromObject(JSONObject json, String key) throws JSONException;
}
