/*
 * Finishes a promotion-code lookup started by PromotionManager.fetchPromotionCode. It hands the
 * parsed ResponseData to the ImageCallback and stores it in the disk cache under the key built
 * there from ruleType and ruleValue.
 */
package com.valnezo.sdk;

import com.valnezo.core.cache.DiskCache;
import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.net.ApiResponse;
import com.valnezo.net.ImageCallback;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;

final class PromotionCodeCallback extends HttpRequest.ResponseCallback {

    final ImageCallback callback;
    final DiskCache cache;
    final String cacheKey;

    PromotionCodeCallback(AsyncCallback.ThreadMode mode, ImageCallback callback, DiskCache cache, String cacheKey) {
        super(mode);
        this.callback = callback;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onSuccess(Object result) {
        onPromotionParsed(((String) result));
    }

    protected void onPromotionParsed(String body) {
        ApiResponse<ResponseData> response = new ApiResponse<>(body, ResponseData.PARSER);
        ResponseData data;

        // A missing or unparsable payload becomes an empty ResponseData, so the caller still gets
        // onResult and that empty value is cached as well.
        if ((data = response.getData()) == null) {
            data = new ResponseData();
        }
        // The callback runs before the cache write, so the caller gets the result even if storing
        // it is slow.
        callback.onResult(data);
        cache.put(cacheKey, data);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // A failure writes nothing to the cache, so the next call makes the request again.
        callback.onError(statusCode, message);
    }
}
