/*
 * Queued request to delete several GIFs or stickers from the collection. Once the collection is
 * loaded and nothing else is in flight, it builds a JSON body holding the content values in a
 * "codes" array, posts it to the delete endpoint and marks the manager busy; DeleteCallback
 * carries the same items to the main thread for local removal.
 */
package com.valnezo.store.collection;

import android.util.Pair;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.codec.JsonArrayBuilder;
import com.valnezo.core.codec.JsonBuilder;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.token.SessionToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DeleteTask extends CollectionManager.PendingTask {
    final CollectionManager manager;
    final LoadCallback callback;
    /**
     * Raw list whose elements must be Pair of EmojiType and String; each is cast without a check
     * in run.
     */
    final List items;

    DeleteTask(CollectionManager manager, LoadCallback callback, List items) {
        manager.super();
        this.manager = manager;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        if (manager.busy) {
            if (callback != null) callback.onFailure(-4,
                    "CLS Concurrent modification not supported.");
            return;
        }

        if (manager.collection == null) {
            if (callback != null) callback.onFailure(-2, "CLS Unknown init error.");
            return;
        }

        // An empty collection fails fast with code 1 and no request; the items themselves are not
        // checked against the list.
        if (manager.collection.size() == 0) {
            if (callback != null) callback.onFailure(1, "Collection is already empty.");
            return;
        }

        ArrayList updatedItems = new ArrayList(items.size());

        JsonBuilder params = new JsonBuilder();
        JsonArrayBuilder codeList = new JsonArrayBuilder();

        // Builds two results side by side: the pairs kept for local removal, with sticker tokens
        // replaced by their decoded text, and the codes sent to the server. Example: a sticker
        // whose token decodes to "s1" plus (GIF, "g1") gives codes ["s1", "g1"].
        for (Object t: items) {
            Pair<EmojiType, String> p = (Pair<EmojiType, String>) t;
            if (p.first == EmojiType.STICKER) {
                SessionToken token = SessionToken.decode(p.second);
                updatedItems.add(new Pair(p.first, token.text));
                codeList.add(token.text);
            } else {
                updatedItems.add(p);
                codeList.add(p.second);
            }
        }
        // Only content values go to the server; the types stay local and are used when matching
        // entries in DeleteSuccess.
        params.put("codes", codeList.array);

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("third_key", SdkCore.getSessionId());

        // Captured before the request so DeleteSuccess can reject a response that arrives after a
        // user switch.
        String openId = manager.openId;
        manager.busy = true;
        SdkCore.getRequestQueue().post("/user/collect/del", urlParams,
                params.json.toString().getBytes(), new DeleteCallback(this, ThreadMode.Current, openId, updatedItems));
    }

    @Override
    public void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, String.format("CLS sync failed because of %s", message));
        }
    }
}
