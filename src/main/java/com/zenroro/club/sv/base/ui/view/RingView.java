/*
 * Draws a filled centre disk, a solid middle ring and an outer ring that widens and fades as it
 * grows. All sizes are worked out from the view width on the first onDraw. RefreshTask runs
 * advance, redraws, and reposts itself through the handler every frameDelay ms while animating is
 * true.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.shenyu.club.R;

public class RingView extends View {

	private final Context context;
	private final Paint paint;
	/**
	 * Set on the first draw so the sizes come from the laid-out width and are not recomputed
	 * later.
	 */
	private boolean sizeReady;

	private int center;
	private int strokeWidth;
	private int midRadius;
	private int maxRadius;
	/**
	 * Outer edge of the animated ring, moving from midRadius up toward maxRadius.
	 */
	private int currentRadius;
	/**
	 * Opacity of the outer ring, from 255 at midRadius down toward 0 near maxRadius.
	 */
	private int alpha;

	private int frameDelay = 150;
	private int animStep = 2;
	private RefreshTask refreshTask;

	protected  boolean animating=false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		refreshTask=new RefreshTask();
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		// For a 100 px wide view: center 50, strokeWidth 10, midRadius 50/5*2 = 20, maxRadius 50,
		// animStep 5. Widths under 20 give an animStep of 0.
		if(!sizeReady) {
			center=getWidth()/2;
			strokeWidth=center/5; 
			midRadius=center/5*2;
			maxRadius=center;
			currentRadius=midRadius;
			sizeReady=true;
			animStep=center/10;
		}
		//draw inner circle
		int innerWidth=strokeWidth;
		int midWidth=midRadius-strokeWidth;
		int outerWidth=currentRadius-midRadius;

		paint.setColor(context.getResources().getColor(R.color.white));
		paint.setStrokeWidth(innerWidth);
		paint.setAlpha(255);
		// Radius innerWidth/2 with stroke innerWidth fills the disk out to strokeWidth, from 0 to
		// 10 px in the example.
		canvas.drawCircle(center, center, innerWidth/2, paint);
		//draw mid ring
		paint.setColor(context.getResources().getColor(R.color.rag_color));
		paint.setStrokeWidth(midWidth);
		paint.setAlpha(255);
		// Centering the stroke at innerWidth+midWidth/2 makes this ring span strokeWidth to
		// midRadius, from 10 to 20 px.
		canvas.drawCircle(center, center, innerWidth+midWidth/2, paint);
		//draw outer ring
		paint.setColor(context.getResources().getColor(R.color.rag_color));
		paint.setStrokeWidth(outerWidth);
		paint.setAlpha(alpha);
		// This ring fills midRadius to currentRadius, so its stroke grows as advance raises
		// currentRadius.
		canvas.drawCircle(center, center, innerWidth+midWidth+outerWidth/2, paint);
		super.onDraw(canvas);
	}


	/**
	 * In the example currentRadius steps 20, 25 … 45 and wraps back to 20 on reaching 50. At 35,
	 * alpha is 255 - 255*15/30 = 127. The equal-radius branch avoids dividing by zero.
	 */
	private void advance() {
		currentRadius += animStep;
		if (currentRadius >= maxRadius) {
			currentRadius = midRadius;
		}
		if (maxRadius == midRadius) {
			alpha = 255;
		} else {
			alpha = 255 - 255 * (currentRadius - midRadius)
					/ (maxRadius - midRadius);
		}
	}

	private class RefreshTask implements Runnable {
		@Override
		public void run() {
			advance();
			invalidate();
			if(animating ) {
				// Rescheduling only while animating is set, so clearing the flag ends the loop
				// after the current frame.
				handler.postDelayed(refreshTask, frameDelay);
			} 
		}
	}

}
