package com.ixdetec.bqmmsdk.ui.keyboard;

/** A keyboard tab with inner pages, turned to its first or last page as the user swipes to it. */
public interface LifecycleFragment {
    /**
     * The caller picks the first or the last inner page, never an index.
     */
    void goToFirst();

    void goToLast();
}
