package com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.BaseFragment;

/** A page under a HeaderViewPager: names the view that scrolls inside it. */
public abstract class HeaderViewPagerFragment extends BaseFragment {

    /** The page's scrolling view (ScrollView, ListView, RecyclerView...). */
    public abstract View getScrollableView();
}
