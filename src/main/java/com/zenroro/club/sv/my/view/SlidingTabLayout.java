/*
 * Builds a text tab for each page title of a ViewPager's adapter, each taking an equal share of
 * the width, inside a strip that draws the sliding indicator. An internal page listener moves the
 * indicator and marks the selected tab, then forwards each callback to the listener given through
 * setOnPageChangeListener. Tapping a tab sets the pager's current item.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text tab bar for a ViewPager: one tab per page title, spread evenly, with a sliding indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final SlidingImageTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to full width so the equal tab weights spread
        // across it.
        setFillViewport(true);
        tabStrip = new SlidingImageTabStrip(context);
        tabStrip.setSelectedIndicatorColors(0xffff346f);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** addListener true adds the tab listener to the pager's; false replaces the pager's listener. */
    public void setViewPager(ViewPager viewPager, boolean addListener) {
        // Old tabs are cleared first; a null pager leaves the bar empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) return;
        ViewPager.OnPageChangeListener internal = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.setSelectionOffset(position, positionOffset);
                // The outside listener is read at callback time, so it may be set before or after
                // setViewPager.
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.setSelectionOffset(position, 0f);
                // Only the tab at the new position stays selected.
                for (int i = 0; i < tabStrip.getChildCount(); i++) tabStrip.getChildAt(i).setSelected(i == position);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        };
        if (addListener) {
            viewPager.addOnPageChangeListener(internal);
        } else {
            viewPager.setOnPageChangeListener(internal);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A pager with no adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(index);
                }
            });
            tab.setSelected(i == viewPager.getCurrentItem());
            // Zero width with weight 1 gives every tab the same share, whatever its title length.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Places the indicator under the current page before any scroll callback arrives.
        tabStrip.setSelectionOffset(viewPager.getCurrentItem(), 0f);
    }
}
