/*
 * Main-thread step for a failed add request: wraps the error message for the caller, if there is
 * one, and clears the manager's busy flag so later changes are accepted again.
 */
package com.valnezo.store.collection;

class AddFailure implements Runnable {
    final AddCallback callback;
    final int code;
    final String message;

    AddFailure(AddCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.task.callback != null) {
            callback.task.callback.onFailure(code, String.format("CLS add failed because of %s", message));
        }
        // Cleared even when there is no caller callback; listeners are not notified on this path.
        callback.task.manager.busy = false;
    }
}
