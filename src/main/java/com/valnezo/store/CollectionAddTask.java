/*
 * Holds an emoji type, key and LoadCallback, and on run passes them to
 * StoreController.instance.collectionManager.add; the lookup happens at run time, not at
 * construction.
 */
package com.valnezo.store;

import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;

/**
 * Defers an add to the collection manager, reporting through an SDK LoadCallback. The controller and its
 * collectionManager must exist when it runs.
 */
final class CollectionAddTask implements Runnable {
    final EmojiType target;
    final String key;
    final LoadCallback callback;

    CollectionAddTask(EmojiType type, String s, LoadCallback loadCallback) {
        target = type;
        key = s;
        callback = loadCallback;
    }

    @Override
    public void run() {
        StoreController.instance.collectionManager.add(target, key, callback);
    }
}
