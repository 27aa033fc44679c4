/*
 * Fetches the package list in one GET and gives the callback the packages grouped into categories
 * by CategoryItem.LIST_PARSER, in first-seen order.
 */
package com.valnezo.store.api.request;

import com.valnezo.store.api.ListCallback;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.api.model.CategoryItem;

import java.util.HashMap;
import java.util.Map;

/** Loads the shop's categories with their packages. */
public class CategoryRequest {
    public void request(ListCallback<CategoryItem> callback) {
        Map<String, String> params = new HashMap<>();
        // Only a size is sent, with no page number.
        params.put("size", "100");
        StoreCallback.fetch("/packages", params, CategoryItem.LIST_PARSER, callback);
    }
}
