package com.valnezo.core.net.model.sticker;

import com.valnezo.base.net.api.model.AdLink;
import com.valnezo.core.layout.Measurable;

import org.json.JSONObject;

/** One GIF or sticker of a search or trending list; type 0, 1 and 3 are GIFs, 2 an association. */
public class ItemData implements Measurable {

    public final int type;
    public final String id;
    public final String text;
    public final String imageUrl;
    public final String gifUrl;
    public final String thumbUrl;
    public final int width;
    public final int height;
    public final long size;
    public final String copyright;
    public final String animated;
    public final String extra;
    /** The promotion of an entry that is not a GIF, or null. */
    public final Ad ad;

    public ItemData(JSONObject json) {
        // A missing type reads as 0, a GIF.
        type = json.optInt("type", 0);
        id = json.optString("id", null);
        text = json.optString("text", null);
        imageUrl = json.optString("image_url", null);
        gifUrl = json.optString("gif_url", null);
        thumbUrl = json.optString("thumb_url", null);
        width = json.optInt("width", 0);
        height = json.optInt("height", 0);
        size = json.optLong("size", 0L);
        copyright = json.optString("copyright", null);
        // This keeps the server's text as it is and does not parse it to a boolean.
        animated = json.optString("is_animated", null);
        extra = json.optString("extra", null);
        JSONObject adJson = json.optJSONObject("ad");
        // ad is null when the entry has no "ad" object.
        ad = adJson == null ? null : new Ad(adJson);
    }

    @Override
    public void measure(int[] ratios) {
        // Missing or non-positive sizes count as 1, so the ratios never hold 0. For example, width
        // 0 and height 240 give 1:240.
        ratios[0] = width > 0 ? width : 1;
        ratios[1] = height > 0 ? height : 1;
    }

    /** A promoted entry's id and what a tap on it does. */
    public static class Ad {
        public final String adId;
        public final AdLink action;

        Ad(JSONObject json) {
            adId = json.optString("ad_id", null);
            JSONObject a = json.optJSONObject("action");
            action = a == null ? null : new AdLink(a);
        }
    }
}
