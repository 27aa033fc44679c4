package com.valnezo.store;

import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;

/**
 * Defers an add to the sticker view, reporting through an SDK LoadCallback. The controller and its
 * stickerView must exist when it runs.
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
        StoreController.instance.stickerView.add(target, key, callback);
    }
}
