/*
 * Completes PromotionManager.fetchStickerMetadata. It merges the server's metadata into the
 * results map that already holds the cache hits, writes each new entry to the disk cache with a
 * new CacheEntry, and reports the merged map once.
 */
package com.valnezo.sdk;

import com.valnezo.core.cache.DiskCache;
import com.valnezo.core.data.cache.CacheEntry;
import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.net.ApiResponse;
import com.valnezo.net.DataMapCallback;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;

final class StickerMetadataCallback extends HttpRequest.ResponseCallback {

    final HashMap results;
    final DiskCache cache;
    final ArrayList codes;
    final DataMapCallback callback;

    StickerMetadataCallback(AsyncCallback.ThreadMode mode, HashMap results, DiskCache cache, ArrayList codes, DataMapCallback callback) {
        super(mode);
        this.results = results;
        this.cache = cache;
        this.codes = codes;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(Object result) {
        onMetadataParsed(((String) result));
    }

    protected void onMetadataParsed(String body) {
        ApiResponse<ResponseData[]> response = new ApiResponse<>(body, ResponseData.ARRAY_PARSER);
        ResponseData[] data = response.getData();
        // A null payload skips the merge, but the loop below still gives every requested code an
        // entry.
        if (data != null) {
            for (ResponseData responseData : data) {
                // Each returned code is stored, even one that was not among the requested codes.
                results.put(responseData.code, responseData.item);
                cache.put(responseData.code, new CacheEntry(responseData.item));
            }
        }
        // All codes the server did not answer share this one empty instance, both in results and
        // in the cache.
        ResponseItem emptyItem = new ResponseItem();
        // Holds only the codes that missed the cache, so cached hits already in results are never
        // overwritten here.
        for (String item : (ArrayList<String>) codes) {
            if (!results.containsKey(item)) {
                results.put(item, emptyItem);
                cache.put(item, new CacheEntry(emptyItem));
            }
        }
        callback.onResult(results);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // On failure the cache hits gathered in results are not reported and nothing is cached.
        callback.onFailure(statusCode, message);
    }
}
