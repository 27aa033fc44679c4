/*
 * Adapts the trending GIF request to a GifResultCallback. The string body is parsed into
 * ItemData[], and transport errors are forwarded as they are.
 */
package com.valnezo.sdk;

import com.valnezo.net.ApiResponse;
import com.valnezo.net.GifResultCallback;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.core.net.parser.json.ItemDataArrayParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;

/**
 * Parses a trending response into ItemData[] for the GifResultCallback. A body without data is
 * reported as failure 500.
 */
final class GifTrendingCallback extends HttpRequest.ResponseCallback {

    final GifResultCallback callback;

    GifTrendingCallback(AsyncCallback.ThreadMode mode, GifResultCallback callback) {
        super(mode);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // The body arrives as a String because the request uses a string result; any other type
        // would fail this cast.
        onGifsParsed(((String) result));
    }

    public void onGifsParsed(String body) {

        ApiResponse<ItemData[]> response = new ApiResponse<>(body, new ItemDataArrayParser());
        ItemData[] data = response.getData();
        // A parsed empty array is non-null and is delivered as success.
        if (data != null) {
            callback.onSuccess(data);
        } else {
            callback.onFailure(500, "Failed parsing gif list.");
        }

    }

    @Override
    public void onFailure(int statusCode, String message) {
        // The status code and message come straight from the request layer, so they are distinct
        // from the parse-failure 500 above.
        callback.onFailure(statusCode, message);
    }
}
