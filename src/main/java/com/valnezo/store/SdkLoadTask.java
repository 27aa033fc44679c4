package com.valnezo.store;

import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;

/**
 * Same as StoreLoadTask, but reports through an SDK LoadCallback. The controller and its
 * stickerView must exist when it runs.
 */
final class SdkLoadTask implements Runnable {
    final EmojiType target;
    final String key;
    final LoadCallback callback;

    SdkLoadTask(EmojiType type, String s, LoadCallback loadCallback) {
        target = type;
        key = s;
        callback = loadCallback;
    }

    @Override
    public void run() {
        StoreController.instance.stickerView.add(target, key, callback);
    }
}
