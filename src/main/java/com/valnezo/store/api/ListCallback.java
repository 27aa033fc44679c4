package com.valnezo.store.api;

import java.util.List;

/** A store callback whose data is a list. */
public abstract class ListCallback<T> extends StoreCallback<List<T>> {
    /**
     * No default mode; the caller always picks the thread.
     */
    public ListCallback(ThreadMode mode) {
        super(mode);
    }
}
