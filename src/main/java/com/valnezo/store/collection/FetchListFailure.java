/*
 * Main-thread handling of a failed list request: fails and drops every pending task older than 60
 * seconds, schedules a new fetch in 10 seconds if any task is left, and clears fetching so that
 * fetch can start.
 */
package com.valnezo.store.collection;

import com.valnezo.core.thread.MainThread;

import java.util.Iterator;

class FetchListFailure implements Runnable {
    final FetchListCallback callback;
    final int code;
    final String message;

    FetchListFailure(FetchListCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        Iterator<CollectionManager.PendingTask> iterator = callback.task.manager.pendingTasks.iterator();
        while (iterator.hasNext()) {
            CollectionManager.PendingTask task = iterator.next();
            // Age is measured from task creation, not from the first failure: a task made at 0 ms
            // is dropped by a failure at 60001 ms but kept at exactly 60000 ms.
            if (now - task.timestamp > 60000L) {
                task.onFailure(20001,
                        "CLS sync didn't succeed in time with code " + code + " because of " + message);
                iterator.remove();
            }
        }

        if (!callback.task.manager.pendingTasks.isEmpty()) {
            MainThread.handler.postDelayed(new RetryFailedSync(this), 10000L);
        }
        // Cleared right after scheduling; the retry runs 10 seconds later, when the flag is
        // already false.
        callback.task.manager.fetching = false;
    }
}
