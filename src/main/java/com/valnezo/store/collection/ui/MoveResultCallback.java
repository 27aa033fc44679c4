/*
 * Result callback for a move request. Success and failure both just hide the page's loading mask,
 * so either reply removes it and the error details are dropped.
 */
package com.valnezo.store.collection.ui;

import com.valnezo.sdk.load.LoadCallback;

class MoveResultCallback implements LoadCallback {
    final MoveClickListener parent;

    MoveResultCallback(MoveClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.page.hideLoading();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        parent.page.hideLoading();
    }
}
