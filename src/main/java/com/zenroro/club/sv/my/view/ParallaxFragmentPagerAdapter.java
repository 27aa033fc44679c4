/*
 * FragmentPagerAdapter with a fixed page count that records each page it instantiates, keyed by
 * position, so page-change code can reach a page as a ParallaxScrollListener. Every page object
 * must implement ParallaxScrollListener, or the cast in instantiateItem throws.
 */
package com.zenroro.club.sv.my.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {

  // pagerAdapter cache
  private SparseArrayCompat<ParallaxScrollListener> pageCache =
      new SparseArrayCompat<>();
  private int pageCount;

  public ParallaxFragmentPagerAdapter(FragmentManager fm, int count) {
    super(fm);
    pageCount = count;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object obj = super.instantiateItem(container, position);
    // An entry stays after its page is destroyed, and a page instantiated again replaces the entry
    // for its position.
    pageCache.put(position, (ParallaxScrollListener) obj);
    return obj;
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  public SparseArrayCompat<ParallaxScrollListener> getPageCache() {
    return pageCache;
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the ViewPager treat every page as changed whenever notifyDataSetChanged
    // is called.
    return POSITION_NONE;
  }
}
