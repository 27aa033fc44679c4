/*
 * Adds one flag to ViewPager: while noCanScroll is true, intercept and touch handling both return
 * false without calling the pager's own handling. A swipe then neither changes the page nor is
 * consumed, and setCurrentItem still changes pages.
 */
package com.zenroro.club.sv.base.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off (pages then change only from code). */
public class HorizontalViewPager extends ViewPager {
    private boolean noCanScroll;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoCanScroll(boolean noCanScroll) {
        this.noCanScroll = noCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noCanScroll && super.onTouchEvent(ev);
    }
}
