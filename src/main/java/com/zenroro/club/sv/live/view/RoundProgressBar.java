/*
 * Draws a ring in two passes each frame: a faint full track, then a pink arc for the progress. The
 * setters clamp their values and post a redraw, so they can be called from any thread.
 */
package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = Math.max(0, max);
		if (progress > this.max) progress = this.max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Progress is clamped to 0..max, so 150 with a max of 100 becomes 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting the oval by half the stroke keeps the ring's outer edge inside the view.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(0x33FFFFFF);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFFF5C8D);
		// The arc starts at -90 degrees, which is the top, and 25 of 100 sweeps 90 degrees. A max
		// of 0 draws only the track and avoids a division by zero.
		if (max > 0) canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
