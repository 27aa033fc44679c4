/*
 * Delayed runnable from the error branch of FetchListSuccess; posts an empty fetch so tasks still
 * waiting get another sync attempt.
 */
package com.valnezo.store.collection;

class RetrySyncRunnable implements Runnable {
    final FetchListSuccess success;

    RetrySyncRunnable(FetchListSuccess success) {
        this.success = success;
    }

    @Override
    public void run() {
        success.callback.task.manager.post(null);
    }
}
