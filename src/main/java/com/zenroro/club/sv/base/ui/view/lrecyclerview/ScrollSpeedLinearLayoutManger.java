package com.zenroro.club.sv.base.ui.view.lrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/** A LinearLayoutManager whose smooth scrolling can be made slower (chat lists glide to the new message). */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /** Milliseconds per pixel of a smooth scroll; the system's own speed until applyScrollSpeed. */
    private float millisPerPixel = -1;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Makes smooth scrolls slower, so a list glides to its new item. */
    public void applyScrollSpeed() {
        // 0.3 ms per pixel, so a 1000-pixel scroll takes about 300 ms. That is slower than the
        // default 25 ms per inch on screens of 160 dpi and up.
        millisPerPixel = 0.3f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Any value of zero or below falls back to the scroller's own speed.
                return millisPerPixel > 0 ? millisPerPixel : super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
