/*
 * Queued membership check: once the collection is loaded, it reports through ResultCallback
 * whether an item with the given type and content is in it. It makes no request and does not touch
 * the busy flag.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Log;

import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.valnezo.store.token.SessionToken;

class ContainsTask extends CollectionManager.PendingTask {
    final CollectionManager manager;
    final ResultCallback callback;
    final EmojiType type;
    final String value;

    ContainsTask(CollectionManager manager, ResultCallback callback, EmojiType type, String value) {
        manager.super();
        this.manager = manager;
        this.callback = callback;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        // Even a read is refused while a changing request is in flight, since the local list may
        // be about to change; the callback is used without a null check, so it must not be null.
        if (manager.busy) {
            callback.onFailure(-4, "CLS Concurrent modification not supported.");
            return;
        }

        if (manager.collection == null) {
            callback.onFailure(-2, "CLS Unknown init error.");
            return;
        }

        // Stickers are matched by their decoded token text, the same key AddTask sends, so an
        // encoded and a plain value of one sticker give the same answer.
        String key = (type == EmojiType.STICKER) ?
                SessionToken.decode(value).text
                : value;

        boolean result = false;
        for (StoreItem e: manager.collection) {
            if (TextUtils.equals(e.type, type.value) && TextUtils.equals(e.content.getValue(), key)) {
                result = true;
                break;
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(int code, String message) {
        Log.w("ValnezoStore", "Collection manager faced error " + code + " " + message);
        callback.onFailure(20001,
                "Collection Manager internal error.");
    }
}
