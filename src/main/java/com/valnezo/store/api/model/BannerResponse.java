package com.valnezo.store.api.model;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONArray;

/** The shop banner: the packages it shows, as the server sent them. */
public class BannerResponse {
    /**
     * A value that is not an array gives an empty banner rather than null.
     */
    public static final DataParser<BannerResponse> PARSER = (json, key) -> new BannerResponse(json.optJSONArray(key));

    public final JSONArray packages;

    public BannerResponse(JSONArray packages) {
        this.packages = packages == null ? new JSONArray() : packages;
    }
}
