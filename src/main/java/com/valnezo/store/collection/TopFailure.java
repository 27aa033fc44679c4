package com.valnezo.store.collection;

/** Transport failure of a move: reports it and clears busy. The local list is unchanged. */
class TopFailure implements Runnable {
    final TopCallback task;
    final int code;
    final String message;

    TopFailure(TopCallback task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // The callback is optional.
        if (task.task.callback != null) {
            task.task.callback.onFailure(code, String.format("CLS top failed because of %s", message));
        }
        // busy is cleared even without a callback. Unlike TopSuccess, this does not notify
        // listeners.
        task.task.manager.busy = false;
    }
}
