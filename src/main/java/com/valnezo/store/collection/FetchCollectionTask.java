/*
 * Runs on the SDK request queue for every manager call and makes sure the collection for the
 * requesting identity is available before any queued task runs. It queues the given task and runs
 * the whole queue at once if the loaded collection already belongs to this open id; otherwise it
 * tries the LocalStore cache for the same open id. Finally it starts one server fetch unless the
 * list is synced or a fetch is in flight, and FetchListCallback carries the result back to the
 * main thread.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;

import com.valnezo.core.Task;
import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.net.ApiClient;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestTask;
import com.valnezo.sdk.SdkCore;
import com.valnezo.store.model.remote.collection.CollectionList;

import java.util.HashMap;

import org.json.JSONArray;

class FetchCollectionTask extends RequestTask<CollectionManager.PendingTask> {
    final CollectionManager manager;

    FetchCollectionTask(CollectionManager manager, CollectionManager.PendingTask pendingTask) {
        super(pendingTask);
        this.manager = manager;
    }

    @Override
    protected void execute(Identity identity, CollectionManager.PendingTask t) {
        // A null task, as sent by refresh or a retry, only triggers loading.
        if (t != null) {

            manager.pendingTasks.add(t);
        }

        String openId = ((ApiClient.OpenIdCredential) identity).openId;

        // A loaded list for another open id is not used; marking it unsynced forces a fresh fetch
        // for the new user.
        if (TextUtils.equals(openId, manager.openId)) {
            if (manager.collection != null) {
                for (Task task: manager.pendingTasks) {
                    task.run();
                }
                manager.pendingTasks.clear();
            } else {

                manager.synced = false;
            }
        } else {

            manager.synced = false;
        }

        // fall back to the locally cached collection of the same open id
        if (!manager.pendingTasks.isEmpty()) {
            // The cache is used only when tasks are still waiting and it was written for the same
            // open id; if it is missing or fails to parse, the tasks stay queued for the server
            // fetch.
            String cachedOpenId = manager.store.get(CollectionManager.StoreKey.OPEN_ID, null);
            if (TextUtils.equals(openId, cachedOpenId)) {
                String cachedCollection = manager.store.get(CollectionManager.StoreKey.LIST, null);
                if (cachedCollection != null) {
                    try {
                        JSONArray json = new JSONArray(cachedCollection);
                        // A cache load leaves synced false, so the fetch below still runs and
                        // later replaces this list.
                        manager.collection = new CollectionList(json);
                        manager.openId = cachedOpenId;

                        for (Task task: manager.pendingTasks) {
                            task.run();
                        }
                        manager.pendingTasks.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Example: a first call for a new user with no cache sets fetching, sends the list request
        // and leaves its task queued; a second call before the answer only queues its task.
        if (!manager.synced && !manager.fetching) {
            manager.fetching = true;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("third_key", SdkCore.getSessionId());
            params.put("ssl_res", "true");

            // The open id is passed along so FetchListSuccess stores the result under the identity
            // that asked for it.
            SdkCore.getRequestQueue().get("/user/collect/list", params, new FetchListCallback(this, ThreadMode.Current, openId));
        }
    }
}
