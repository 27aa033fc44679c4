package com.valnezo.base.model.item;

import com.valnezo.core.data.promotion.ResponseItem;

import org.json.JSONObject;

/** A promoted entry of the store list: the group it goes in ("hot" or other) and its one-based place there. */
public class StoreItem {

    public final String category;
    public final int sortIndex;
    public final ResponseItem item;

    public StoreItem(JSONObject json) {
        category = json.optString("category", null);
        // A missing sort_index gives 0, which is below the one-based range.
        sortIndex = json.optInt("sort_index", 0);
        JSONObject itemJson = json.optJSONObject("item");
        // Null when the item object is missing.
        item = itemJson == null ? null : new ResponseItem(itemJson);
    }
}
