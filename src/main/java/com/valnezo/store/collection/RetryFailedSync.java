/*
 * Delayed runnable from FetchListFailure that posts an empty fetch, restarting the sync for tasks
 * still waiting in the queue.
 */
package com.valnezo.store.collection;

class RetryFailedSync implements Runnable {
    final FetchListFailure failure;

    RetryFailedSync(FetchListFailure failure) {
        this.failure = failure;
    }

    @Override
    public void run() {
        failure.callback.task.manager.post(null);
    }
}
