/*
 * Draws a white horizontal line along the view's top edge, centered on the screen width, that
 * grows by stepSize pixels every frameDelay milliseconds and restarts from zero once it exceeds
 * screen width minus 40dp. A ScrollRunnable re-posts itself while animating is true. Becoming
 * visible, or finishing inflation while visible, starts the loop, and any other visibility stops
 * it.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class HorizontalLoadingView extends View {

	/**
	 * 动画间隔
	 */
	private int frameDelay = 15;
	/**
	 * 偏移步长
	 */
	private int stepSize = 20;
	private int maxOffset;
	protected boolean animating = false;
	private final Context context;
	private ScrollRunnable scrollRunnable;
	private int offset;
	private final Paint paint;

	public HorizontalLoadingView(Context context) {
		this(context, null);
	}

	public HorizontalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(ScreenUtil.dip2px(1.0F));
		scrollRunnable = new ScrollRunnable();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getVisibility() == View.VISIBLE) {
			startScrolling();
		}
	}

	private boolean sizeReady;
	@Override
	protected void onDraw(Canvas canvas) {
		if (!sizeReady) {
			// Set only on the first draw, so a run before any draw compares against 0 and wraps
			// offset straight back to 0.
			maxOffset = (int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(40.0F));
			sizeReady = true;
		}
		// Both ends use the screen width, not the view width; for example, width 1080 and offset
		// 200 draw from x 440 to 640.
		canvas.drawLine((ScreenUtils.screenWidth - offset) / 2.0F, 0, (ScreenUtils.screenWidth - offset) / 2.0F + offset, 0, paint);
		super.onDraw(canvas);
	}

	private void advance(){
		offset += stepSize;
		if (offset > maxOffset)
			offset = 0;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			startScrolling();
		}else {
			stopScrolling();
		}
	}

	private void startScrolling() {
		// The flag keeps a second self-posting chain from starting, and removeCallbacks drops any
		// pending run before the new post.
		if (!animating) {
			animating = true;
			offset = 0;
			removeCallbacks(scrollRunnable);
			post(scrollRunnable);
		}
	}

	private void stopScrolling(){
		if(animating){
			removeCallbacks(scrollRunnable);
			animating = false;
		}
	}

	private class ScrollRunnable implements Runnable {

		@Override
		public void run() {
			advance();
			invalidate();
			// stopScrolling clears this flag and removes the pending run, which ends the loop.
			if (animating) {
				postDelayed(scrollRunnable, frameDelay);
			}
		}
	}
}
