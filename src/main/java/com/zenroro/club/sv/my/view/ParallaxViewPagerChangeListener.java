package com.zenroro.club.sv.my.view;

import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the page being swiped into in step with the shared header. The page count is read once, so
 * it must not change afterwards.
 */
public class ParallaxViewPagerChangeListener implements ViewPager.OnPageChangeListener {

  protected ViewPager viewPager;
  protected View headerView;
  protected ParallaxFragmentPagerAdapter pagerAdapter;
  protected int pageCount;

  /**
   * Logging tag
   */
  public static final String TAG = "ParallaxViewPagerChangeListener";

  public ParallaxViewPagerChangeListener(ViewPager viewPager,
      ParallaxFragmentPagerAdapter pagerAdapter, View headView) {
    this.viewPager = viewPager;
    this.pagerAdapter = pagerAdapter;
    this.pageCount = this.pagerAdapter.getCount();
    this.headerView = headView;
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    // if the current item changes while scrolling the offsetPixel always begins
    // again with 0
    // position is always the left item, so on swipe right position + 1 is shown,
    // on swipe left just pos.
    // wrong scroll events are caught by checking the position with the current item.
    int currentPos = viewPager.getCurrentItem();

    // check to which item it is momentarily scrolling, so we know for each
    // position which item we need to change
    ParallaxScrollListener scrollCallbacks;
    int headerOffset;
    // Zero pixels means no drag is in progress. When dragging toward the previous page, position
    // is below the current item and that page is synced; otherwise the next one is.
    if (positionOffsetPixels > 0) {
      SparseArrayCompat<ParallaxScrollListener> pageCache =
          pagerAdapter.getPageCache();
      if (position < currentPos) {
        // get looks the page up by its position key, so it works whichever pages are cached.
        scrollCallbacks = pageCache.get(position);
      } else {
        scrollCallbacks = pageCache.get(position + 1);
      }
      // calculate the height offset of the header, headerview can be animated, so
      // tranlationY is also important
      headerOffset = (int) (headerView.getHeight() + headerView.getTranslationY());
      if (scrollCallbacks != null) {
        scrollCallbacks.onTabScroll(headerOffset,
            headerView.getHeight());
      }
    }

  }

  @Override public void onPageSelected(int position) {
    SparseArrayCompat<ParallaxScrollListener> pageCache = pagerAdapter.getPageCache();
    // Does nothing until every page has been instantiated.
    if (pageCache == null || pageCache.size() != pageCount) {
      return;
    }
    ParallaxScrollListener scrollCallbacks = pageCache.valueAt(position);
    int headerOffset;
    headerOffset = (int) (headerView.getHeight() + headerView.getTranslationY());
    scrollCallbacks.onTabScroll(headerOffset,
        headerView.getHeight());

  }

  @Override public void onPageScrollStateChanged(int state) {
  }
}
