/*
 * Supplies a ListView as the refreshable view and listens to its scrolling. When scroll-load is on
 * and scrolling stops with the last row visible, it calls startLoading. Pull-down is allowed when
 * the list has no rows or its first row is fully at the top.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** PullToRefreshBase around a ListView; reaching the last row loads more when scroll-load is on. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A first row whose top is above zero is partly scrolled off, so a pull there scrolls the
        // list instead of refreshing.
        return refreshableView.getChildCount() == 0
                || (refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter a = refreshableView.getAdapter();
        // A missing or empty adapter never counts as at the end, so an empty list never loads more
        // by scrolling.
        return a != null && a.getCount() > 0 && refreshableView.getLastVisiblePosition() >= a.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) startLoading();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
