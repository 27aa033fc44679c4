/*
 * When run, refreshes a TabPagerAdapter's pages and then its tab strip, in that order.
 */
package com.ixdetec.bqmmsdk.adapter;

class NotifyRunnable implements Runnable {
    final TabPagerAdapter adapter;

    NotifyRunnable(TabPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        adapter.tabStrip.refreshTabs();
    }
}
