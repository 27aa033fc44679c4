package com.ixdetec.bqmmsdk.ui.keyboard;

/** Told which keyboard tab is shown, out of how many. */
public interface PageChangeListener {
    /**
     * page is the pager's zero-based position; count is its adapter's page count.
     */
    void onTopPageChanged(int page, int count);
}
