/*
 * Scrolls itself from 0 up to maxY, the header's measured height less topOffset, and measures the
 * pages to its own height less topOffset, so the pages fill the view once the header is scrolled
 * away. onInterceptTouchEvent decides per drag whether this layout or the child takes it, and
 * onTouchEvent moves the layout by each move's distance. scrollTo clamps every scroll and reports
 * it. The current page's scrollable view must be passed in whenever the page changes, since a
 * pull-down is taken only when that view is at its top.
 */
package com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (first child) above pages (second child): dragging up first
 * scrolls the header away (down to topOffset), then the current page's own view scrolls; dragging
 * down brings the header back once that view is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private HeaderViewPagerFragment current;
    private OnScrollListener onScrollListener;
    private int topOffset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setCurrentScrollableContainer(HeaderViewPagerFragment fragment) {
        this.current = fragment;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    private int maxY() {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        // E.g. a 300-pixel header with topOffset 100 can scroll 200 pixels; a topOffset above the
        // header height gives 0, so nothing scrolls.
        return header == null ? 0 : Math.max(0, header.getMeasuredHeight() - topOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            // The pages fill the height left under the collapsed header.
            View pages = getChildAt(1);
            int h = MeasureSpec.getSize(heightMeasureSpec) - topOffset;
            measureChild(pages, widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Full header plus pages is taller than the view, which leaves room to scroll the
            // header out.
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + h);
        }
    }

    private boolean pageAtTop() {
        View v = current == null ? null : current.getScrollableView();
        // With no page or no scrollable view set, the page counts as at its top.
        return v == null || !v.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    // Upward drags are taken while the header can still scroll away; downward ones
                    // only while it is partly hidden and the page is at its top. Once the header
                    // is fully hidden, upward drags stay with the page.
                    dragging = up ? getScrollY() < maxY() : getScrollY() > 0 && pageAtTop();
                }
                return dragging;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // An upward finger move makes lastY minus the new y positive, scrolling content up;
            // scrollBy goes through the clamping scrollTo.
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY()));
        super.scrollTo(x, clamped);
        if (onScrollListener != null && maxY() > 0) onScrollListener.onScroll(clamped, maxY());
    }
}
