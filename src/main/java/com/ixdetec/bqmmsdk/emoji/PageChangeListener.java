/*
 * Relays pager selections to the owning fragment: currentPage is set before owner.onPageSelected
 * runs, so that method already sees the new index. Scroll offsets and scroll-state changes are
 * ignored.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.support.v4.view.ViewPager;

/** Follows the pages of the recommendation pager. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiPackagePagerFragment owner;

    PageChangeListener(EmojiPackagePagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;
        owner.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
