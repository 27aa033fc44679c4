/*
 * Receives the HTTP result of an add-to-collection request and hands it to the main thread, where
 * AddSuccess or AddFailure finishes the AddTask. The open id captured when the request was sent
 * travels with the callback, so the success path can detect a user switch.
 */
package com.valnezo.store.collection;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.request.HttpRequest.ResponseCallback;
import com.valnezo.store.api.ApiResult;
import com.valnezo.store.model.remote.collection.StoreItem;

class AddCallback extends ResponseCallback {
    final AddTask task;
    final String openId;

    AddCallback(AddTask task, ThreadMode threadMode, String openId) {
        super(threadMode);
        this.task = task;
        this.openId = openId;
    }

    @Override
    protected void onSuccess(Object data) {
        deliverResult((String) data);
    }

    /**
     * Parses the raw JSON body into an ApiResult with StoreItem.PARSER on the callback's thread,
     * so only the finished result is posted to the main thread.
     */
    protected void deliverResult(String json) {
        ApiResult<StoreItem> response = new ApiResult<StoreItem>(json, StoreItem.PARSER);
        MainThread.handler.post(new AddSuccess(this, response));
    }

    @Override
    public void onFailure(int code, String message) {
        MainThread.handler.post(new AddFailure(this, code, message));
    }
}
