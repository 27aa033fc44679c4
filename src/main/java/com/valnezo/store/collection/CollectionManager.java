/*
 * Keeps the signed-in user's emoji collection in memory and runs every query and change on it in
 * order. Public calls wrap the request in a PendingTask and send it, inside a FetchCollectionTask,
 * to the SDK request queue; that task first makes sure the collection for the current open id is
 * loaded, from the server or the LocalStore cache, then runs the queued tasks. Changing tasks set
 * busy while their request is in flight, and the main-thread result runnables clear it and notify
 * weakly held listeners with a copy of the list.
 */
package com.valnezo.store.collection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.core.Task;
import com.valnezo.core.codec.LocalStore;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.model.remote.collection.CollectionList;
import com.valnezo.store.model.remote.collection.StoreItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CollectionManager {

    /**
     * Holds the last fetched list and its open id under StoreKey entries, read back by
     * FetchCollectionTask when no fresh list is loaded.
     */
    final LocalStore store;
    /**
     * Null until a list has been loaded; tasks fail with -2 while it is null.
     */
    CollectionList collection;
    /**
     * Open id the loaded collection belongs to; compared with the request identity and with the
     * open ids captured by callbacks.
     */
    String openId;
    /**
     * True once a server fetch has succeeded; a cache load leaves it false, so a server fetch
     * still follows.
     */
    boolean synced = false;
    /**
     * Set while a list request is in flight, so tasks posted meanwhile do not start a second
     * fetch.
     */
    boolean fetching = false;
    /**
     * Set while an add, delete or top request is in flight; tasks run meanwhile fail with -4.
     */
    boolean busy = false;

    /**
     * Tasks waiting for a loaded collection; they run in posting order and are cleared after a
     * load, or dropped one by one after 60 seconds of failed syncs.
     */
    LinkedList<PendingTask> pendingTasks = new LinkedList<PendingTask>();
    private ArrayList<WeakReference<Listener>> listeners = new ArrayList<WeakReference<Listener>>();

    public CollectionManager(Context context) {
        // refresh posts a fetch with no task, so loading starts as soon as the manager is created.
        this.store = new LocalStore("valnezo.api.plus.COLLECTION", context);
        refresh();
    }

    private void refresh() {
        this.post(null);
    }

    void post(PendingTask task) {
        SdkCore.getRequestQueue().obtainMessage(0, new FetchCollectionTask(this, task)).sendToTarget();
    }

    public void contains(EmojiType type, String text, ResultCallback callback) {
        post(new ContainsTask(this, callback, type, text));
    }

    public void add(EmojiType type, String text, LoadCallback callback) {
        post(new AddTask(this, callback, type, text));
    }

    public void delete(List<Pair<EmojiType, String>> items, LoadCallback callback) {
        post(new DeleteTask(this, callback, items));
    }

    public void top(List<Pair<EmojiType, String>> items, LoadCallback callback) {
        post(new TopTask(this, callback, items));
    }

    /**
     * Each listener gets its own copy, so it cannot change the manager's list; cleared references
     * are skipped but stay in the list.
     */
    final void notifyListeners() {
        for (WeakReference<Listener> r: listeners) {
            Listener l = r.get();
            if (l != null) {
                if (collection != null) {
                    l.onChanged(new ArrayList<StoreItem>(collection));
                } else {
                    l.onChanged(null);
                }
            }
        }
    }

    /**
     * The new listener is called at once with the current state, null if nothing is loaded yet;
     * the caller must keep a strong reference, or it stops receiving changes.
     */
    public void addListener(Listener listener) {
        this.listeners.add(new WeakReference<Listener>(listener));
        if (collection != null) {
            listener.onChanged(new ArrayList<StoreItem>(collection));
        } else {
            listener.onChanged(null);
        }
    }

    /**
     * Inner class, so each task needs a manager instance, which subclasses pass with
     * manager.super(); the creation time drives the 60-second timeout.
     */
    abstract class PendingTask implements Task {
        final long timestamp = System.currentTimeMillis();
    }

    public static interface Listener {
        public void onChanged(ArrayList<StoreItem> collection);
    }

    /**
     * value is the string sent as emoji_type and matched against StoreItem.type; fromValue returns
     * null for any other string.
     */
    public static enum EmojiType {
        GIF("gif"), STICKER("emoji");

        public final String value;

        EmojiType(String value) {
            this.value = value;
        }

        public static EmojiType fromValue(String value) {
            if (TextUtils.equals(value, "gif")) {
                return GIF;
            } else if (TextUtils.equals(value, "emoji")) {
                return STICKER;
            }

            return null;
        }
    }

    static enum StoreKey implements LocalStore.Key {
        OPEN_ID("O_ccc"),
        LIST("L_LLa");
        private String key;

        StoreKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return this.key;
        }
    }
}
