/*
 * Abstract pager base that passes null and 0 to ParallaxFragmentPagerAdapter and makes subclasses
 * supply a page factor for each position.
 */
package com.zenroro.club.sv.my.adapter;

import com.zenroro.club.sv.my.view.ParallaxFragmentPagerAdapter;

public abstract class SlideViewPagerAdapter extends ParallaxFragmentPagerAdapter{


    protected SlideViewPagerAdapter() {
        super(null,0);
    }

    public abstract int getPageFactor(int position);
}
