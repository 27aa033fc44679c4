/*
 * Wraps one collected GIF's JSON: fields are read once in the constructor, and the object is kept
 * so toJson gives back the same JSON.
 */
package com.valnezo.store.data.remote.entity;

import org.json.JSONObject;

/** A collected GIF: its id and images. */
public class GifContent extends StoreItemInfo {
    private final JSONObject json;
    public final String id;
    public final String text;
    public final String url;
    public final String gifUrl;
    public final String imageUrl;
    public final String thumbUrl;
    public final int width;
    public final int height;
    public final int size;
    public final String format;
    public final String source;
    public final String animated;

    public GifContent(JSONObject json) {
        this.json = json;
        // "value" is the id that getValue returns; string fields absent from the JSON stay null.
        id = json.optString("value", null);
        text = json.optString("text", null);
        gifUrl = json.optString("gif_url", null);
        imageUrl = json.optString("image_url", null);
        thumbUrl = json.optString("thumb_url", null);
        // Prefers the animated URL: url is gif_url when present, otherwise image_url, and null
        // when both are missing.
        url = gifUrl != null ? gifUrl : imageUrl;
        // Missing numbers read as 0, and a missing animated flag as "0".
        width = json.optInt("width");
        height = json.optInt("height");
        size = json.optInt("size");
        format = json.optString("format", null);
        source = json.optString("source", null);
        animated = json.optString("animated", "0");
    }

    @Override
    public String getValue() {
        return id;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
