/*
 * Same scheme as the list variant, around a two-column SmoothGridView. It listens to the grid's
 * scrolling and calls startLoading when scroll-load is on, the grid goes idle and the last cell is
 * visible.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;

/** PullToRefreshBase around a SmoothGridView; reaching the last cell loads more when scroll-load is on. */
public class PullToRefreshSmoothGridView extends PullToRefreshBase<SmoothGridView> implements AbsListView.OnScrollListener {

    public PullToRefreshSmoothGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshSmoothGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    protected SmoothGridView createRefreshableView(Context context, AttributeSet attrs) {
        SmoothGridView grid = new SmoothGridView(context);
        // With two columns the last row may hold a single cell; isReadyForPullUp tests the last
        // adapter position, not the last row.
        grid.setNumColumns(2);
        return grid;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getChildCount() == 0
                || (refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter a = refreshableView.getAdapter();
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
