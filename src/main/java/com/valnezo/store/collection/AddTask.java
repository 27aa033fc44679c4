/*
 * Queued request to add one GIF or sticker to the user's collection. It runs from the manager's
 * pending queue once a collection is loaded, checks the local copy for capacity and duplicates,
 * then sends a GET to the add endpoint and keeps the manager busy until AddCallback's result
 * reaches the main thread.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.valnezo.store.token.SessionToken;

import java.util.HashMap;

class AddTask extends CollectionManager.PendingTask {
    final CollectionManager manager;
    final LoadCallback callback;
    final EmojiType type;
    final String value;

    AddTask(CollectionManager manager, LoadCallback callback, EmojiType type, String value) {
        manager.super();
        this.manager = manager;
        this.callback = callback;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        // Only one changing request may be in flight; an add while busy fails at once with -4
        // instead of waiting.
        if (manager.busy) {
            if (callback != null) callback.onFailure(-4,
                    "CLS Concurrent modification not supported.");
            return;
        }

        if (manager.collection == null) {
            if (callback != null) callback.onFailure(-2, "CLS Unknown init error.");
            return;
        }

        // Caps the collection at 300 entries: with 299 items the add proceeds, with 300 it fails
        // with code 1.
        if (manager.collection.size() >= 300) {
            if (callback != null) callback.onFailure(1, "Collection reached max capacity.");
            return;
        }

        // Sticker values may arrive as "@@"-prefixed session tokens; only the decoded text is
        // compared and sent, so duplicates are found by content alone.
        String key = (type == EmojiType.STICKER) ?
                SessionToken.decode(value).text
                : value;

        boolean exists = false;
        // Linear scan; a match needs both the wire type string and the content value to be equal.
        for (StoreItem e: manager.collection) {
            if (TextUtils.equals(e.type, type.value) && TextUtils.equals(e.content.getValue(), key)) {
                exists = true;
                break;
            }
        }

        if (exists) {
            if (callback != null) callback.onFailure(2, "Already in collection.");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("third_key", SdkCore.getSessionId());
        params.put("emoji_type", type.value);
        params.put("emoji_data", key);
        params.put("ssl_res", "true");

        // Captured before the request so AddSuccess can tell whether the user changed while it was
        // pending.
        String openId = manager.openId;
        manager.busy = true;
        SdkCore.getRequestQueue().get("/user/collect/add", params, new AddCallback(this, ThreadMode.Current, openId));
    }

    @Override
    public void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, String.format("CLS sync failed because of %s", message));
        }
    }
}
