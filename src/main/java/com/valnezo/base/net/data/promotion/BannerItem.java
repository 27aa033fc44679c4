package com.valnezo.base.net.data.promotion;

import com.valnezo.core.data.promotion.ResponseItem;

import org.json.JSONObject;

/** A promoted banner of the store: its image and the item a tap opens. */
public class BannerItem {

    public static class Image {
        public final String url;

        Image(JSONObject json) {
            url = json.optString("url", null);
        }
    }

    public final Image image;
    public final ResponseItem response;

    public BannerItem(JSONObject json) {
        JSONObject img = json.optJSONObject("image");
        // image and response are each null when their object is missing.
        image = img == null ? null : new Image(img);
        JSONObject item = json.optJSONObject("item");
        response = item == null ? null : new ResponseItem(item);
    }
}
