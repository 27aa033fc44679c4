/*
 * Receives the HTTP result of a request to the top endpoint and posts TopSuccess or TopFailure to
 * the main thread. It carries the open id captured when the request was sent and the item pairs,
 * with sticker tokens decoded to text, that were sent to the server.
 */
package com.valnezo.store.collection;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.core.data.parser.DataParser;
import com.valnezo.net.request.HttpRequest.ResponseCallback;
import com.valnezo.store.api.ApiResult;

import java.util.ArrayList;

class TopCallback extends ResponseCallback {
    final TopTask task;
    final String openId;
    final ArrayList items;

    TopCallback(TopTask task, ThreadMode threadMode, String openId, ArrayList items) {
        super(threadMode);
        this.task = task;
        this.openId = openId;
        this.items = items;
    }

    @Override
    protected void onSuccess(Object data) {
        deliverResult((String) data);
    }

    /**
     * Parsed with the generic DataParser on the callback thread, so the main thread only gets the
     * finished ApiResult.
     */
    protected void deliverResult(String json) {
        ApiResult response = new ApiResult<>(json, DataParser.PARSER);
        MainThread.handler.post(new TopSuccess(this, response));
    }

    @Override
    public void onFailure(int code, String message) {
        MainThread.handler.post(new TopFailure(this, code, message));
    }
}
