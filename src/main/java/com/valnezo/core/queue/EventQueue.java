package com.valnezo.core.queue;

import com.valnezo.core.thread.MainThread;

/**
 * Takes events from any thread and hands each to dispatch on the SDK's looper, where the subclass
 * stores it for upload. config is the app the events are reported for.
 */
public abstract class EventQueue<E, C> {

    /**
     * volatile makes a config set on any thread visible to dispatch on the looper.
     */
    public volatile C config;

    public void setAppKey(C config) {
        this.config = config;
    }

    public void enqueue(E event) {
        // Events from one thread reach dispatch in call order, one at a time, on the background
        // looper.
        MainThread.handler.post(() -> dispatch(event));
    }

    public abstract void dispatch(Object event);

    /** How many events may wait before an upload; 0 means no limit of its own. */
    protected int getBatchSize() {
        return 0;
    }
}
