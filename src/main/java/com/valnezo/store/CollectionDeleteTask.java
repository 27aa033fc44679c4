/*
 * Captures one type/key pair and a LoadCallback, and on run deletes that single entry through
 * StoreController.instance.collectionManager, which must be set by then; the callback is handed on
 * unchanged.
 */
package com.valnezo.store;

import android.util.Pair;

import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;

import java.util.ArrayList;

final class CollectionDeleteTask implements Runnable {
    final EmojiType target;
    final String key;
    final LoadCallback callback;

    CollectionDeleteTask(EmojiType type, String s, LoadCallback loadCallback) {
        target = type;
        key = s;
        callback = loadCallback;
    }

    @Override
    public void run() {
        // delete takes a list, so the single type/key pair is wrapped in a one-element list.
        ArrayList<Pair<EmojiType, String>> pairs = new ArrayList<>(1);
        pairs.add(new Pair<>(target, key));
        StoreController.instance.collectionManager.delete(pairs, callback);
    }
}
