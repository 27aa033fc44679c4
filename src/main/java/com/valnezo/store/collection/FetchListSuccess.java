/*
 * Main-thread handling of the list response. With code 0 it writes the open id and list to
 * LocalStore, installs the list as the manager's collection, marks it synced and runs all queued
 * tasks. With any other code it treats the response like a failed request, dropping old tasks and
 * scheduling a retry.
 */
package com.valnezo.store.collection;

import com.valnezo.core.Task;
import com.valnezo.core.thread.MainThread;
import com.valnezo.store.api.ApiResult;
import com.valnezo.store.model.remote.collection.CollectionList;

import java.util.Iterator;

import org.json.JSONArray;

class FetchListSuccess implements Runnable {
    final FetchListCallback callback;
    final ApiResult<CollectionList> response;

    FetchListSuccess(FetchListCallback callback, ApiResult<CollectionList> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.code == 0) {

            // The open id is written next to the list; the two are read back as a pair by the
            // cache fallback in FetchCollectionTask.
            callback.task.manager.store.put(CollectionManager.StoreKey.OPEN_ID, callback.openId);

            CollectionList collection = response.data;
            // A successful response without data is stored and used as an empty list, so tasks
            // then see zero items instead of failing with -2.
            if (collection == null) {
                collection = new CollectionList(new JSONArray());
            }
            callback.task.manager.store.put(CollectionManager.StoreKey.LIST, collection.toJson().toString());
            callback.task.manager.collection = collection;
            // The open id of the request, not the current one, is recorded, so later tasks compare
            // against the user this list belongs to.
            callback.task.manager.openId = callback.openId;
            callback.task.manager.fetching = false;
            callback.task.manager.synced = true;

            // Queued tasks run in posting order once collection is set; after the first changing
            // task sets busy, each later changing task or query in the same batch fails with -4.
            for (Task e: callback.task.manager.pendingTasks) {
                e.run();
            }
            callback.task.manager.pendingTasks.clear();
        } else {

            // tasks waiting for more than a minute are failed and dropped
            long now = System.currentTimeMillis();
            Iterator<CollectionManager.PendingTask> iterator = callback.task.manager.pendingTasks.iterator();
            while (iterator.hasNext()) {
                CollectionManager.PendingTask pending = iterator.next();
                if (now - pending.timestamp > 60000L) {
                    pending.onFailure(20001,
                            "CLS sync failed with code " + response.code + " because of " + response.message);
                    iterator.remove();
                }
            }

            if (!callback.task.manager.pendingTasks.isEmpty()) {

                // Retries after 10 seconds through the same post path that refresh uses.
                MainThread.handler.postDelayed(new RetrySyncRunnable(this), 10000L);
            }
            callback.task.manager.fetching = false;
        }
    }
}
