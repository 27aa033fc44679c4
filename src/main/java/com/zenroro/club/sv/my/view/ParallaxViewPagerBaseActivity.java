/*
 * Base activity for a ViewPager whose pages scroll under one shared header. Pages report list
 * scrolls through onListScroll, and only the current page's scroll is turned into a header offset
 * by getScrollY and passed to setHeaderOffset. Subclasses must set viewPager, pagerAdapter and
 * headerView before createPageChangeListener is called.
 */
package com.zenroro.club.sv.my.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public abstract class ParallaxViewPagerBaseActivity extends BaseActivity
    implements ParallaxScrollListener {

  protected ParallaxFragmentPagerAdapter pagerAdapter;
  protected ViewPager viewPager;

  protected int headerHeight;
  protected int minTranslation;
  protected int maxTranslation;
  protected int pageCount;
  protected View headerView;
  /**
   * Logging tag
   */
  public static final String TAG = "ParallaxViewPagerBaseActivity";

  /**
   * Estimates the scroll distance as if every row were as tall as the first visible child.
   * Example: position 3, top -20, child height 100, headerHeight 300 gives 20 + 300 + 300 = 620.
   * An empty list gives 0.
   */
  protected int getScrollY(AbsListView listView) {
    View c = listView.getChildAt(0);
    if (c == null) {
      return 0;
    }
    int firstVisiblePosition = listView.getFirstVisiblePosition();
    int top = c.getTop();
    // This local shadows the field and adds it only once the header row at position 0 has scrolled
    // out.
    int headerHeight = 0;
    if (firstVisiblePosition >= 1) {
      headerHeight = this.headerHeight;
    }
    return -top + firstVisiblePosition * c.getHeight() + headerHeight;
  }

  protected ParallaxViewPagerChangeListener createPageChangeListener() {
    return new ParallaxViewPagerChangeListener(viewPager, pagerAdapter, headerView);
  }

  protected abstract void onTabChanged();

  protected abstract void setHeaderOffset(int offset);

  protected abstract void updateHeaderView();

  @Override public void onTabScroll(int scrollY, int headerHeight) {
    // nop
  }

  @Override
  public void onListScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
      int totalItemCount, int pagePosition) {
    // Scrolls from pages other than the one shown are ignored.
    if (viewPager.getCurrentItem() == pagePosition) {
      setHeaderOffset(getScrollY(listView));
    }
  }
}
