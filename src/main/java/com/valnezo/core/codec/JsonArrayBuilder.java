package com.valnezo.core.codec;

import org.json.JSONArray;

import java.util.Collection;

/** A JSON array built item by item; a JsonBuilder is added as its object. */
public class JsonArrayBuilder {

    public final JSONArray array = new JSONArray();

    public JsonArrayBuilder add(Object value) {
        // Stores the builder's own object, not a copy, so later puts to it show in the array.
        array.put(value instanceof JsonBuilder ? ((JsonBuilder) value).json : value);
        return this;
    }

    /** Adds each element of the collection. */
    public JsonArrayBuilder add(Collection<?> values) {
        // A null collection throws NullPointerException.
        for (Object v : values) {
            add(v);
        }
        return this;
    }
}
