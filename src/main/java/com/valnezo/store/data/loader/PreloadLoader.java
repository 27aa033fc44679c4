/*
 * Asks /packages for page 1 with a single item, so DataStore.PARSER sees only the newest package
 * plus the pagination total.
 */
package com.valnezo.store.data.loader;

import com.valnezo.store.api.ResultCallback;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.data.store.DataStore;

/** Loads the shop's newest package, delivered as a DataStore. */
public class PreloadLoader {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(ResultCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("p", "1");
        params.put("size", "1");
        // The raw cast lets a DataStore parser feed a ResultCallback, whose data is Object; the
        // caller casts it back to DataStore.
        StoreCallback.fetch("/packages", params, (com.valnezo.core.data.parser.DataParser) DataStore.PARSER, callback);
    }
}
