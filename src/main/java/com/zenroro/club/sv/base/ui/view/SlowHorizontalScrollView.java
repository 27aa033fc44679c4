/*
 * Horizontal scroller that adds timed, animated scrolling and slows flings. slowScrollTo and
 * slowScrollBy start its own Scroller, and computeScroll moves the view along it each frame.
 * Flings run at half the given velocity, and a layout pass keeps the horizontal position it had
 * before.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class SlowHorizontalScrollView extends HorizontalScrollView {
	private Scroller scroller;

	public SlowHorizontalScrollView(Context context) {
		super(context);
		this.scroller = new Scroller(context);

	}

	public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
	}

	public SlowHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);
	}

	/**
	 * Converts an absolute target into a delta; from scrollX 100, slowScrollTo(300, 0, 1000)
	 * scrolls by 200 px over 1000 ms.
	 */
	public void slowScrollTo(int x, int y, int duration) {
		slowScrollBy(x - getScrollX(), y - getScrollY(),
				duration);
	}

	public void slowScrollBy(int dx, int dy, int duration) {
		this.scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		// The invalidate starts drawing, which makes the framework call computeScroll and begin
		// the animation.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller is still running, this moves to its current point and asks for
		// another frame. It stops once the duration has passed.
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void fling(int velocityX) {
		// Halving the velocity makes a fling travel less far than the parent would.
		super.fling(velocityX / 2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		int scrollX = getScrollX();
		// If the parent's layout moved the scroll position, it is put back to the saved x with y
		// reset to 0.
		super.onLayout(changed, left, top, right, bottom);
		if (scrollX != getScrollX())
			scrollTo(scrollX, 0);
	}

}
