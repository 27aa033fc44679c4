/*
 * Receives the HTTP result of a delete request and posts DeleteSuccess or DeleteFailure to the
 * main thread. It carries the open id captured at send time and the type and content pairs, with
 * sticker tokens already decoded, that DeleteSuccess removes locally.
 */
package com.valnezo.store.collection;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.core.data.parser.DataParser;
import com.valnezo.net.request.HttpRequest.ResponseCallback;
import com.valnezo.store.api.ApiResult;

import java.util.ArrayList;

class DeleteCallback extends ResponseCallback {
    final DeleteTask task;
    final String openId;
    final ArrayList items;

    DeleteCallback(DeleteTask task, ThreadMode threadMode, String openId, ArrayList items) {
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
     * Parsed with the generic DataParser, since the success check only compares the data with the
     * string "true".
     */
    protected void deliverResult(String json) {
        ApiResult response = new ApiResult<>(json, DataParser.PARSER);
        MainThread.handler.post(new DeleteSuccess(this, response));
    }

    @Override
    public void onFailure(int code, String message) {
        MainThread.handler.post(new DeleteFailure(this, code, message));
    }
}
