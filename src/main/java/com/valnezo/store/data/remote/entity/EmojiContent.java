/*
 * Wraps one collected sticker's JSON, copying its fields once in the constructor and keeping the
 * object itself so toJson returns what was read.
 */
package com.valnezo.store.data.remote.entity;

import org.json.JSONObject;

/** A collected sticker: its code and what the keyboard needs to show and send it. */
public class EmojiContent extends StoreItemInfo {
    private final JSONObject json;
    public final String code;
    public final String text;
    public final String imageUrl;
    public final String guid;
    public final String packageId;
    public final String thumbnail;
    public final String mainImage;
    public final String emoCode;
    public final String emoText;

    public EmojiContent(JSONObject json) {
        this.json = json;
        // Fields missing from the JSON stay null; the server's "value" becomes code, which
        // getValue and so getId return.
        code = json.optString("value", null);
        text = json.optString("text", null);
        imageUrl = json.optString("image_url", null);
        guid = json.optString("guid", null);
        packageId = json.optString("package_id", null);
        // Thumbnail and main image fall back to image_url when their own keys are absent.
        thumbnail = json.optString("thumbnail", imageUrl);
        mainImage = json.optString("main_image", imageUrl);
        emoCode = code;
        emoText = text;
    }

    @Override
    public String getValue() {
        return code;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
