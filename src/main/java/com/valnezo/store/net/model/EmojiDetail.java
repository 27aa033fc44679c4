/*
 * Reads one emoji object from the server into final fields; PARSER takes the object under the
 * given key and throws JSONException if it is absent.
 */
package com.valnezo.store.net.model;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONObject;

/** One emoji as the store server describes it. */
public class EmojiDetail {
    public static final DataParser<EmojiDetail> PARSER = (json, key) -> new EmojiDetail(json.getJSONObject(key));

    public final String guid;
    public final String code;
    public final String text;
    public final String thumbnail;
    public final String mainImage;
    public final String packageId;
    public final boolean isEmoji;
    /** The emoji's video, or null: its url, size and detail page. */
    public final String videoUrl;
    public final int videoWidth;
    public final int videoHeight;
    public final String videoDetailUrl;

    public EmojiDetail(JSONObject json) {
        guid = json.optString("guid", null);
        code = json.optString("code", null);
        text = json.optString("text", null);
        // The thumbnail comes from the "thumb" key; string fields missing from the JSON stay null.
        thumbnail = json.optString("thumb", null);
        mainImage = json.optString("main_image", null);
        packageId = json.optString("package_id", null);
        // Only an is_emoji value of 1 counts; a missing or any other value gives false.
        isEmoji = json.optInt("is_emoji", 0) == 1;
        videoUrl = json.optString("video_url", null);
        // Missing video sizes read as 0.
        videoWidth = json.optInt("video_width", 0);
        videoHeight = json.optInt("video_height", 0);
        videoDetailUrl = json.optString("video_detail_url", null);
    }
}
