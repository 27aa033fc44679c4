package com.valnezo.store.collection;

/**
 * Transport failure: reports the error and clears busy. The list and the listeners are left
 * untouched.
 */
class AddFailure implements Runnable {
    final AddCallback task;
    final int code;
    final String message;

    AddFailure(AddCallback task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.task.callback != null) {
            task.task.callback.onFailure(code, String.format("CLS add failed because of %s", message));
        }
        task.task.manager.busy = false;
    }
}
