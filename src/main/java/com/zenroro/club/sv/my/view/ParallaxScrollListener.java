package com.zenroro.club.sv.my.view;

import android.widget.AbsListView;

public interface ParallaxScrollListener {

    void onTabScroll(int scrollY, int headerHeight);

    /**
     * pagePosition, the pager page of the list that scrolled, follows the AbsListView values.
     */
    void onListScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount,
            int pagePosition);


}
