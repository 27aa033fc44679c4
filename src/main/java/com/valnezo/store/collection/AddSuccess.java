/*
 * Main-thread completion of an add request: applies the server's item to the in-memory collection
 * only if the same user is still signed in, reports the outcome, then clears the busy flag and
 * notifies listeners.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;

import com.valnezo.store.api.ApiResult;
import com.valnezo.store.model.remote.collection.StoreItem;

class AddSuccess implements Runnable {
    final AddCallback callback;
    final ApiResult<StoreItem> response;

    AddSuccess(AddCallback callback, ApiResult<StoreItem> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // The open id stored at request time must still equal the manager's; after a user switch
        // the response is discarded and the caller gets code -3.
        if (TextUtils.equals(callback.openId, callback.task.manager.openId)) {
            if (response.code == 0 && response.data != null) {
                // The new item goes to the front, and only in memory; the list cached in
                // LocalStore is not rewritten here.
                callback.task.manager.collection.addFirst(response.data);

                if (callback.task.callback != null) callback.task.callback.onSuccess();
            } else {

                if (callback.task.callback != null) callback.task.callback.onFailure(500,
                        String.format("CLS Server returned error response."));
            }
        } else {

            if (callback.task.callback != null) callback.task.callback.onFailure(-3,
                    String.format("CLS OpenID changed while waiting for response."));
        }
        // Runs on every branch, so listeners are notified even when the add failed.
        callback.task.manager.busy = false;
        callback.task.manager.notifyListeners();
    }
}
