/*
 * Finishes a move-to-front request once its response arrives. The task's callback gets one of
 * three outcomes. On success the local list is reordered and saved first. Code 500 means the
 * server did not answer code 0 with data "true". Code -3 means the manager's openId no longer
 * matches the one the request was sent for. Whatever the outcome, busy is cleared and listeners
 * are notified.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.store.api.ApiResult;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.model.remote.collection.StoreItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies a confirmed move to the front on the main thread: the moved items come first, in the
 * order they were given, the others keep their order.
 */
class TopSuccess implements Runnable {
    final TopCallback callback;
    final ApiResult response;

    TopSuccess(TopCallback callback, ApiResult response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        CollectionManager manager = callback.task.manager;
        if (TextUtils.equals(callback.openId, manager.openId)) {
            if (response.code == 0 && TextUtils.equals("true", (CharSequence) response.data)) {
                ArrayList<StoreItem> moved = new ArrayList<>();
                for (Pair<EmojiType, String> item : (ArrayList<Pair<EmojiType, String>>) callback.items) {
                    // For collection [A, B, C, D] and items [C, A], moved becomes [C, A] and the
                    // list becomes [B, D]; addAll at 0 then gives [C, A, B, D]. A pair that
                    // matches nothing adds nothing. A pair matching several stored items moves all
                    // of them, in list order.
                    for (Iterator<StoreItem> it = manager.collection.iterator(); it.hasNext(); ) {
                        StoreItem stored = it.next();
                        if (TextUtils.equals(item.first.value, stored.type) && TextUtils.equals(item.second, stored.content.getValue())) {
                            it.remove();
                            moved.add(stored);
                        }
                    }
                }
                manager.collection.addAll(0, moved);
                // The whole list is saved as JSON only on success, and only after the in-memory
                // reorder.
                manager.store.put(CollectionManager.StoreKey.LIST, manager.collection.toJson().toString());
                if (callback.task.callback != null) callback.task.callback.onSuccess();
            } else if (callback.task.callback != null) {
                callback.task.callback.onFailure(500, "CLS Server returned error response.");
            }
        } else if (callback.task.callback != null) {
            callback.task.callback.onFailure(-3, "CLS OpenID changed while waiting for response.");
        }
        manager.busy = false;
        manager.notifyListeners();
    }
}
