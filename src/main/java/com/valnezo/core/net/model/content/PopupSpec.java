package com.valnezo.core.net.model.content;

import com.valnezo.base.net.api.model.AdLink;

import org.json.JSONObject;

/** A promotion popup: its image, size ratio or "fullscreen" display, auto-close countdown (ms) and tap action. */
public class PopupSpec {
    public final String imageUrl;
    public final String displayMode;
    public final int width;
    public final int height;
    public final long countdown;
    public final AdLink action;

    public PopupSpec(JSONObject json) {
        imageUrl = json.optString("image_url", null);
        // This is null when absent. The value "fullscreen" overrides the size ratio.
        displayMode = json.optString("display_mode", null);
        // Missing sizes read as 1, a square ratio, so a ratio built from them never divides by 0.
        width = json.optInt("width", 1);
        height = json.optInt("height", 1);
        // A missing countdown reads as 0.
        countdown = json.optLong("countdown", 0L);
        JSONObject a = json.optJSONObject("action");
        action = a == null ? null : new AdLink(a);
    }
}
