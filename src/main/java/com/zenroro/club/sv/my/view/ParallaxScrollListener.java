package com.zenroro.club.sv.my.view;

import android.widget.AbsListView;

public interface ParallaxScrollListener {

    void onTabScroll(int scrollY, int headerHeight);

    /**
     * firstVisibleItemScrollY is passed alongside the usual AbsListView scroll values.
     */
    void onListScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount,
            int firstVisibleItemScrollY);


}
