package com.valnezo.store.collection;

import android.text.TextUtils;

import com.valnezo.store.api.ApiResult;
import com.valnezo.store.model.remote.collection.StoreItem;

class AddSuccess implements Runnable {
    final AddCallback task;
    final ApiResult<StoreItem> response;

    AddSuccess(AddCallback task, ApiResult<StoreItem> response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        // A response for an earlier open id is discarded with -3, not added to the new user's
        // list.
        if (TextUtils.equals(task.openId, task.task.manager.openId)) {
            if (response.code == 0 && response.data != null) {
                // New items go to the front of the list.
                task.task.manager.collection.addFirst(response.data);

                if (task.task.callback != null) task.task.callback.onSuccess();
            } else {

                if (task.task.callback != null) task.task.callback.onFailure(500,
                        String.format("CLS Server returned error response."));
            }
        } else {

            if (task.task.callback != null) task.task.callback.onFailure(-3,
                    String.format("CLS OpenID changed while waiting for response."));
        }
        task.task.manager.busy = false;
        // Listeners are notified after every response, rejected ones included.
        task.task.manager.notifyListeners();
    }
}
