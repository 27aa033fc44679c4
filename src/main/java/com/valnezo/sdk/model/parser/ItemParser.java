package com.valnezo.sdk.model.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds one item from a JSON object. */
public interface ItemParser<E> {
    E parse(JSONObject json) throws JSONException;
}
