package com.valnezo.store.collection;

/**
 * Transport failure: reports it and clears busy. The local list is unchanged.
 */
class DeleteFailure implements Runnable {
    final DeleteCallback task;
    final int code;
    final String message;

    DeleteFailure(DeleteCallback task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.task.callback != null) {
            task.task.callback.onFailure(code, String.format("CLS delete failed because of %s", message));
        }
        task.task.manager.busy = false;
    }
}
