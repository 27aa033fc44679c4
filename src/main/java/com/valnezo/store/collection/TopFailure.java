/*
 * Reports a move that failed in transport, if a callback is set. For example, message "timeout"
 * becomes "CLS top failed because of timeout". It always clears busy so the manager can accept the
 * next request.
 */
package com.valnezo.store.collection;

/** Transport failure of a move: reports it and clears busy. The local list is unchanged. */
class TopFailure implements Runnable {
    final TopCallback callback;
    final int code;
    final String message;

    TopFailure(TopCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.task.callback != null) {
            callback.task.callback.onFailure(code, String.format("CLS top failed because of %s", message));
        }
        callback.task.manager.busy = false;
    }
}
