/*
 * Reads the decorations of an image ad from JSON. Fields that are missing stay null, so callers
 * can tell an absent colour or image from a value that is present.
 */
package com.valnezo.base.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** Decorations of an image ad: a label with its colours and two overlay images (left, right). */
public class AdExtra {
    public final String label;
    public final Integer labelBackgroundColor;
    public final Integer labelTextColor;
    public final String[] overlayImages = new String[2];

    public AdExtra(JSONObject json) {
        label = json.optString("label", null);
        // Uses has() first because optInt alone would give 0 for a missing key, which could not be
        // told apart from a real colour value.
        labelBackgroundColor = json.has("label_bg_color") ? json.optInt("label_bg_color") : null;
        labelTextColor = json.has("label_text_color") ? json.optInt("label_text_color") : null;
        JSONArray overlays = json.optJSONArray("overlay_images");
        // Only the first two array entries are kept; slots with no entry stay null.
        for (int i = 0; overlays != null && i < 2 && i < overlays.length(); i++) {
            overlayImages[i] = overlays.optString(i, null);
        }
    }
}
