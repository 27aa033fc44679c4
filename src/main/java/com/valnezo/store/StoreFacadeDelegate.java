/*
 * Static, package-level pass-throughs from the store package to StoreController, holding no state
 * of their own. They cover setup with the app id and key, the message listener, noOp and reset,
 * binding the keyboard and edit view, and collection contains, add and delete. The collection
 * calls go to StoreController's queue methods rather than to the collection manager directly.
 */
package com.valnezo.store;

import android.content.Context;

import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

public class StoreFacadeDelegate {
    static void init(Context context, String appId, String appKey) {
        // Only the application context is passed on, never the caller's Activity itself.
        StoreController.initialize(context.getApplicationContext(), appId, appKey);
    }

    static void setStickerListener(MessageSendListener listener) {
        StoreController.setListener(listener);
    }

    static void noOp() {
        StoreController.noOp();
    }

    static void reset() {
        StoreController.reset();
    }

    static void bindKeyboard(DTStoreKeyboard keyboard) {
        StoreController.attachKeyboard(keyboard);
    }

    static void bindEditView(DTStoreEditView view) {
        StoreController.attachEditView(view);
    }

    /**
     * Each collection call forwards to a queue method with the same arguments, so results come
     * back only through the callback.
     */
    static void collectionContains(EmojiType type, String key, ResultCallback callback) {
        StoreController.queueCollectionContains(type, key, callback);
    }

    static void collectionAdd(EmojiType type, String key, LoadCallback callback) {
        StoreController.queueCollectionAdd(type, key, callback);
    }

    static void collectionDelete(EmojiType type, String key, LoadCallback callback) {
        StoreController.queueCollectionDelete(type, key, callback);
    }
}
