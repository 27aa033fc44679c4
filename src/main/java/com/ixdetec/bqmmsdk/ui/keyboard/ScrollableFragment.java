package com.ixdetec.bqmmsdk.ui.keyboard;

/** A keyboard tab that scrolls to its start or end as the user swipes to it. */
public interface ScrollableFragment {
    /**
     * Scrolls to the tab's start; scrollToLast scrolls to its end.
     */
    void scrollToFirst();

    void scrollToLast();
}
