/*
 * Holds one ViewPager filling the frame and a main-thread Handler that runs `next` every INTERVAL
 * milliseconds once start is called. Each run advances one page, wrapping from the last page to
 * the first, then reposts itself. The loop therefore continues until start or onDetachedFromWindow
 * removes it. setDataList copies the items and installs a new adapter whose pages come from the
 * ViewFactory, so the factory must be set before pages are created.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A banner that pages through items every few seconds; a ViewFactory makes each page's view. */
public class BannerView<T> extends FrameLayout {

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private ViewFactory<T> factory;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With fewer than two items nothing pages, but the runnable still reposts, so data set
            // later starts paging without another start call.
            if (items.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPagerLayoutParams(int width, int height) {
        pager.setLayoutParams(new LayoutParams(width, height));
    }

    public void setViewFactory(ViewFactory<T> factory) {
        this.factory = factory;
    }

    public void setDataList(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new view from the factory, added to the container and returned as
                // the key that isViewFromObject compares by identity.
                View v = factory.create(items.get(position), position, container);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Starts paging (again). */
    public void start() {
        // Removing first keeps a repeated start from queuing a second loop that would page twice
        // per interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
