/*
 * Main-thread step for a failed delete request: passes the wrapped error to the caller, if any,
 * and clears the busy flag without changing the collection or notifying listeners.
 */
package com.valnezo.store.collection;

class DeleteFailure implements Runnable {
    final DeleteCallback callback;
    final int code;
    final String message;

    DeleteFailure(DeleteCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.task.callback != null) {
            callback.task.callback.onFailure(code, String.format("CLS delete failed because of %s", message));
        }
        callback.task.manager.busy = false;
    }
}
