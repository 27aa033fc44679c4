package com.valnezo.core.codec;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object built key by key; a null value leaves the key out, builders go in as their JSON. */
public class JsonBuilder {

    public final JSONObject json;

    public JsonBuilder() {
        this(null);
    }

    /** Starts from a copy of base, which may be null. */
    public JsonBuilder(JSONObject base) {
        JSONObject copy;
        try {
            // Copying through text means later puts never change base.
            copy = base == null ? new JSONObject() : new JSONObject(base.toString());
        } catch (JSONException e) {
            // A base that cannot be parsed gives an empty object.
            copy = new JSONObject();
        }
        json = copy;
    }

    /** The object the text holds, or null when it is not a JSON object. */
    public static JSONObject parse(String text) {
        try {
            // Also null for text holding a JSON array or a bare value.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public JsonBuilder put(String key, Object value) {
        try {
            // JSONObject.put with a null value removes the key, which is how a null value is left
            // out.
            json.put(key, value instanceof JsonArrayBuilder ? ((JsonArrayBuilder) value).array
                    : value instanceof JsonBuilder ? ((JsonBuilder) value).json : value);
        } catch (JSONException e) {
            // A value put rejects, such as NaN, is printed and skipped, and the chain goes on.
            e.printStackTrace();
        }
        return this;
    }
}
