/*
 * Forces the image view to be square, with its height equal to the width given by the parent. The
 * width is taken from the width spec and passed to the parent class as an exact size for both
 * axes, so the height spec is ignored.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareColorImageView extends ColorFilterImageView {

	public SquareColorImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareColorImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 returns the spec size for exact or at-most specs and 0 for
		// unspecified ones.
		setMeasuredDimension(
				getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec)
				);
		int childWidthSize = getMeasuredWidth();
		getMeasuredHeight();
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
		// Passing the exact width spec as both specs gives a 200 px wide slot a 200 by 200 view.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
