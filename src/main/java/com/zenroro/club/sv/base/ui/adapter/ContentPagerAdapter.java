/*
 * Serves pages from a list of ready-made views: each page object is the view itself, added to the
 * pager on instantiate and removed on destroy.
 */
package com.zenroro.club.sv.base.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A PagerAdapter over a fixed list of page views. */
public class ContentPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public ContentPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // A view still attached to an earlier container is detached first, since ViewGroup.addView
        // rejects a child that already has a parent.
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
