/*
 * Holds a type, key and ResultCallback, and on run forwards them to collectionManager.contains, so
 * the answer arrives through the callback on whatever thread runs the task.
 */
package com.valnezo.store;

import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;

/**
 * Defers a contains check on the collection manager until run. StoreController.instance and its collectionManager must
 * be set by then.
 */
final class CollectionContainsTask implements Runnable {
    final EmojiType target;
    final String key;
    final ResultCallback callback;

    CollectionContainsTask(EmojiType type, String s, ResultCallback resultCallback) {
        target = type;
        key = s;
        callback = resultCallback;
    }

    @Override
    public void run() {
        StoreController.instance.collectionManager.contains(target, key, callback);
    }
}
