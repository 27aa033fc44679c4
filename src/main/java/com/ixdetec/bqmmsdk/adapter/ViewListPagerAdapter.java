/*
 * Pages over a fixed array of views given up front. Each page object is the view itself: it is
 * added to the container when instantiated and removed when destroyed, so isViewFromObject is a
 * reference comparison.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewListPagerAdapter extends PagerAdapter {
    private final View[] views;

    public ViewListPagerAdapter(final View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public int getItemPosition(final Object object) {
        // The inherited result is POSITION_UNCHANGED, so pages keep their places after
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
                            final Object object) {
        container.removeView(views[position]);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
