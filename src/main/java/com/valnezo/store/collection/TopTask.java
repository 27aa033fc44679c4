/*
 * Queued request that sends a set of collection items to the server's top endpoint. Like
 * DeleteTask, it waits in the manager's queue for a loaded collection, refuses to run while
 * another change is in flight, builds a JSON "codes" array from the content values with sticker
 * tokens decoded, posts it, and keeps the manager busy until TopCallback's result reaches the main
 * thread.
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

class TopTask extends CollectionManager.PendingTask {
    final CollectionManager manager;
    final LoadCallback callback;
    /**
     * Raw list whose elements must be Pair of EmojiType and String; each is cast without a check
     * in run.
     */
    final List items;

    TopTask(CollectionManager manager, LoadCallback callback, List items) {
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

        // An empty collection fails with code 1 before any request; the items are not checked for
        // presence in the list.
        if (manager.collection.size() == 0) {
            if (callback != null) callback.onFailure(1, "Collection seems empty.");
            return;
        }

        ArrayList updatedItems = new ArrayList(items.size());

        JsonBuilder params = new JsonBuilder();
        JsonArrayBuilder codeList = new JsonArrayBuilder();

        // Each sticker pair is replaced by one holding the decoded token text, so the list handed
        // to TopCallback uses stored content values; other pairs are passed on unchanged.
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
        // The body is only the "codes" array of content values, in the given order; types are not
        // sent.
        params.put("codes", codeList.array);

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("third_key", SdkCore.getSessionId());
        // Unlike the delete request, the URL here also carries ssl_res.
        urlParams.put("ssl_res", "true");

        // Captured before the request so the result can be checked for a user switch.
        String openId = manager.openId;
        manager.busy = true;
        SdkCore.getRequestQueue().post("/user/collect/top", urlParams,
                params.json.toString().getBytes(), new TopCallback(this, ThreadMode.Current, openId, updatedItems));
    }

    @Override
    public void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, String.format("CLS sync failed because of %s", message));
        }
    }
}
