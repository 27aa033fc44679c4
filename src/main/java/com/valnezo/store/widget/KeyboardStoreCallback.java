package com.valnezo.store.widget;

import android.view.View;

import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.store.api.ResultCallback;
import com.valnezo.store.data.store.DataStore;
import com.ixdetec.baseframe.utils.Logger;
import com.ixdetec.bqmmsdk.cache.EmojiCache;

/**
 * Stores the latest package info and sets the new badge from it. On failure dataStore becomes null
 * so the shop tab skips marking it read.
 */
class KeyboardStoreCallback
extends ResultCallback {
    final DTStoreKeyboard keyboard;

    KeyboardStoreCallback(DTStoreKeyboard keyboard, AsyncCallback.ThreadMode threadMode) {
        super(threadMode);
        this.keyboard = keyboard;
    }

    @Override
    public void onSuccess(Object result, long time) {
        // result must be a DataStore, or the cast throws.
        this.applyKeyboardStatus((DataStore)result, time);
    }

    public void applyKeyboardStatus(DataStore info, long time) {
        this.keyboard.dataStore = info;
        String latestGuid = EmojiCache.getInstance().getLatestGuid();
        // A guid different from the cached latest guid shows the badge and a
        // matching one hides it. A null guid leaves the badge unchanged.
        if (this.keyboard.dataStore.getGuid() != null && !this.keyboard.dataStore.getGuid().equals(latestGuid)) {
            this.keyboard.emojiNewBadge.setVisibility(View.VISIBLE);
        } else if (this.keyboard.dataStore.getGuid() != null && this.keyboard.dataStore.getGuid().equals(latestGuid)) {
            this.keyboard.emojiNewBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        this.keyboard.dataStore = null;
        Logger.log("errorcode =" + errorCode + " " + errorMessage + " when getErrorCode");
    }
}
