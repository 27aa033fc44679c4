package com.valnezo.store.api.model;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

/** One shop category: its name and its packages, as the server sent them. */
public class CategoryItem {
    /** Groups a list of packages by their "category", in the order the categories first appear. */
    public static final DataParser<List<CategoryItem>> LIST_PARSER = (json, key) -> {
        // Throws when "data" is not an array or holds a non-object; ApiResult turns that into code
        // -1.
        JSONArray array = json.getJSONArray(key);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Packages without a category are grouped under the empty name.
            String category = item.optString("category", "");
            // Categories keep the order of first appearance, and packages keep their order within
            // each category. Example: categories A, B, A give [A with 2, B with 1].
            if (!groups.containsKey(category)) groups.put(category, new JSONArray());
            groups.get(category).put(item);
        }
        List<CategoryItem> list = new ArrayList<>();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) list.add(new CategoryItem(e.getKey(), e.getValue()));
        return list;
    };

    public final String name;
    public final JSONArray packages;

    public CategoryItem(String name, JSONArray packages) {
        this.name = name;
        // packages is never null.
        this.packages = packages == null ? new JSONArray() : packages;
    }
}
