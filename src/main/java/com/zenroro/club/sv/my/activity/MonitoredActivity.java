/*
 * A base Activity that lets other objects observe four lifecycle steps of an instance: create,
 * start, stop and destroy. Each hook first calls the platform's super method and then notifies
 * every registered LifecycleCallback in the order they were added. addListener skips a listener
 * already present, judged by equals.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MonitoredActivity extends Activity {

    public static interface LifecycleCallback {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    /**
     * Only listeners present when a hook runs hear it; one added in a subclass onCreate after
     * super.onCreate misses onActivityCreated. A callback must not add or remove listeners,
     * because the ArrayList iterator can then throw ConcurrentModificationException.
     */
    private final ArrayList<LifecycleCallback> listeners = new ArrayList<LifecycleCallback>();

    public void addListener(LifecycleCallback listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(LifecycleCallback listener) {
        this.listeners.remove(listener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Iterator<LifecycleCallback> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleCallback listener = iterator.next();
            listener.onActivityCreated(this);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        Iterator<LifecycleCallback> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleCallback listener = iterator.next();
            listener.onActivityDestroyed(this);
        }

    }

    protected void onStart() {
        super.onStart();
        Iterator<LifecycleCallback> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleCallback listener = iterator.next();
            listener.onActivityStarted(this);
        }

    }

    protected void onStop() {
        super.onStop();
        Iterator<LifecycleCallback> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleCallback listener = iterator.next();
            listener.onActivityStopped(this);
        }

    }

    /**
     * No-op LifecycleCallback; extend it and override only the steps of interest.
     */
    public static class EmptyLifecycleCallback implements MonitoredActivity.LifecycleCallback {

        public void onActivityCreated(MonitoredActivity activity) {
        }

        public void onActivityDestroyed(MonitoredActivity activity) {
        }

        public void onActivityStarted(MonitoredActivity activity) {
        }

        public void onActivityStopped(MonitoredActivity activity) {
        }
    }
}
