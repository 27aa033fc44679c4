/*
 * Keeps one horizontal row of tabs in step with a ViewPager: refreshTabs() builds a tab for each
 * adapter page, lets the adapter fill it when the adapter implements Listener, and makes each tap
 * call setCurrentItem. Page changes come back through the pager's listener, which moves the grey
 * highlight and reports position and page count to the PageChangeListener. The row is not rebuilt
 * by itself, so refreshTabs() must be called again after the adapter's page count changes.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.baseframe.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The row of tab icons under the keyboard: one icon per page of the pager, drawn by the pager's
 * adapter through Listener; a tap selects the page and the shown page is highlighted.
 */
public class TabStrip extends HorizontalScrollView {
    public interface Listener {
        void bindTabView(int position, View view);
    }

    private final LinearLayout tabs;
    private ViewPager pager;
    private PageChangeListener pageChangeListener;
    /**
     * One id shared by every tab's icon; it is unique only within a tab, so look it up with that
     * tab's findViewById or through its tag map.
     */
    private final int tabImageId = View.generateViewId();

    public TabStrip(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The page listener is added only when the pager changes, so repeated calls with the same
        // pager do not stack listeners; the tabs are rebuilt either way.
        if (pager != viewPager) {
            pager = viewPager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                    PagerAdapter adapter = pager.getAdapter();
                    if (pageChangeListener != null && adapter != null) {
                        pageChangeListener.onTopPageChanged(position, adapter.getCount());
                    }
                }
            });
        }
        refreshTabs();
    }

    /** Rebuilds the icons from the pager's adapter. */
    public void refreshTabs() {
        tabs.removeAllViews();
        if (pager == null || pager.getAdapter() == null) return;
        int size = ScreenUtil.dpToPx(44);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setId(tabImageId);
            int pad = ScreenUtil.dpToPx(8);
            icon.setPadding(pad, pad, pad, pad);
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));
            Map<String, Integer> ids = new HashMap<>();
            ids.put("tabItemImageView", tabImageId);
            tab.setTag(ids);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With an adapter that does not implement Listener, every icon stays empty.
            if (pager.getAdapter() instanceof Listener) ((Listener) pager.getAdapter()).bindTabView(i, tab);
            tabs.addView(tab);
        }
        // Needed because the rebuilt tabs start without a highlight.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A position outside the row, such as -1, leaves every tab unhighlighted.
            tabs.getChildAt(i).setBackgroundColor(i == position ? 0xffe6e6e6 : 0x00000000);
        }
    }
}
