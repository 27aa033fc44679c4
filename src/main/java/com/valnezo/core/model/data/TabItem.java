package com.valnezo.core.model.data;

import com.valnezo.core.data.promotion.ResponseItem;

import org.json.JSONObject;

/** A promoted cell of a keyboard tab: its image, its one-based position among the cells, and the item it opens. */
public class TabItem {

    public static class Image {
        public final String imageUrl;
        public final int width;
        public final int height;

        Image(JSONObject json) {
            imageUrl = json.optString("image_url", null);
            // A missing size reads as 0.
            width = json.optInt("width", 0);
            height = json.optInt("height", 0);
        }
    }

    public final int position;
    public final Image imageInfo;
    public final ResponseItem item;

    public TabItem(JSONObject json) {
        // Positions are one-based, and a missing position puts the cell first.
        position = json.optInt("position", 1);
        JSONObject image = json.optJSONObject("image");
        imageInfo = image == null ? null : new Image(image);
        JSONObject itemJson = json.optJSONObject("item");
        // item is null when the cell has no "item" object.
        item = itemJson == null ? null : new ResponseItem(itemJson);
    }
}
