/*
 * Main-thread completion of a delete request. When the open id is unchanged and the server
 * answered code 0 with data "true", it removes the deleted entries from the in-memory collection;
 * in every case it reports to the caller, clears busy and notifies listeners.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.store.api.ApiResult;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.model.remote.collection.StoreItem;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteSuccess implements Runnable {
    final DeleteCallback callback;
    final ApiResult response;

    DeleteSuccess(DeleteCallback callback, ApiResult response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (TextUtils.equals(callback.openId, callback.task.manager.openId)) {
            // Anything but code 0 with data equal to "true" counts as a server error, leaves the
            // list untouched and is reported as 500.
            if (response.code == 0 && TextUtils.equals("true", (CharSequence) response.data)) {
                for (Pair<EmojiType, String> item: (ArrayList<Pair<EmojiType, String>>) callback.items) {
                    // The iterator's own remove lets entries be dropped mid-scan without a
                    // ConcurrentModificationException; every matching entry is removed, so
                    // duplicates go together. Example: deleting (GIF, "a") from [gif a, emoji a,
                    // gif a] leaves [emoji a].
                    for (Iterator<StoreItem> iterator = callback.task.manager.collection.iterator(); iterator.hasNext();) {
                        StoreItem targetItem = iterator.next();
                        if (TextUtils.equals(item.first.value, targetItem.type) && TextUtils.equals(item.second, targetItem.content.getValue())) {
                            iterator.remove();
                        }
                    }
                }

                // Only memory is changed; the list cached in LocalStore keeps the old entries
                // until the next successful fetch.
                if (callback.task.callback != null) callback.task.callback.onSuccess();
            } else {

                if (callback.task.callback != null) callback.task.callback.onFailure(500,
                        String.format("CLS Server returned error response."));
            }
        } else {

            if (callback.task.callback != null) callback.task.callback.onFailure(-3,
                    String.format("CLS OpenID changed while waiting for response."));
        }
        callback.task.manager.busy = false;
        callback.task.manager.notifyListeners();
    }
}
