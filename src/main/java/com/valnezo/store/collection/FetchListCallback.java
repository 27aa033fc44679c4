/*
 * Receives the HTTP result of the collection list request. It parses the body with
 * CollectionList.PARSER on the callback thread and posts FetchListSuccess or FetchListFailure to
 * the main thread, together with the open id for which the fetch was started.
 */
package com.valnezo.store.collection;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.request.HttpRequest.ResponseCallback;
import com.valnezo.store.api.ApiResult;
import com.valnezo.store.model.remote.collection.CollectionList;

class FetchListCallback extends ResponseCallback {
    final FetchCollectionTask task;
    final String openId;

    FetchListCallback(FetchCollectionTask task, ThreadMode threadMode, String openId) {
        super(threadMode);
        this.task = task;
        this.openId = openId;
    }

    @Override
    protected void onSuccess(Object data) {
        deliverResult((String) data);
    }

    protected void deliverResult(String json) {
        ApiResult<CollectionList> response = new ApiResult<CollectionList>(json, CollectionList.PARSER);
        MainThread.handler.post(new FetchListSuccess(this, response));
    }

    @Override
    public void onFailure(int code, String message) {
        // Errors reported by the request layer take this path; a body with a nonzero code goes
        // through deliverResult instead.
        MainThread.handler.post(new FetchListFailure(this, code, message));
    }
}
