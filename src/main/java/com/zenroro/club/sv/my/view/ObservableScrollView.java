/*
 * ScrollView that reports the start of a scroll, each scroll change, overscroll and the end of a
 * scroll to one listener. The first change after idle calls onStart and posts a check runnable,
 * and every change stamps lastScrollTime. The runnable reposts itself until no change has come for
 * over 100 ms, then resets the stamp to -1 and calls onFinish. That -1 is the idle marker that
 * lets the next change begin a new cycle.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private long scrollCheckDelay = 100;
	/**
	 * -1 means no scroll is in progress; any other value is the time of the latest change.
	 */
	private long lastScrollTime = -1;
	private ScrollListener scrollListener;
	private Runnable scrollCheckRunnable = new Runnable() {
	    @Override
	    public void run() {
	        // The 100 ms threshold is separate from scrollCheckDelay. Example: last change at
	        // 1000, check at 1150, so 150 > 100 and the scroll ends.
	        if (System.currentTimeMillis() - lastScrollTime > 100) {
	        	lastScrollTime = -1;
	            onScrollEnd();
	        } else {
	            postDelayed(this, scrollCheckDelay);
	        }
	    }
	};

	public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops the ScrollView from scrolling by itself to bring a focused or
		// requested child into view.
		return 0;
	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (lastScrollTime == -1) {
            onScrollStart();
            postDelayed(scrollCheckRunnable, scrollCheckDelay);
        }
        lastScrollTime = System.currentTimeMillis();
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A vertical position of 0 is not reported; clampedY is true when the scroll hit an edge.
        if (scrollY != 0 && scrollListener != null) {
            scrollListener.onOverScrolled(clampedY);
        }
    }

    private void onScrollStart(){
    	if (scrollListener != null) {
    		scrollListener.onStart();
    	}
    }
    private void onScrollEnd(){
    	if (scrollListener != null) {
    		scrollListener.onFinish();
    	}
    }
}
