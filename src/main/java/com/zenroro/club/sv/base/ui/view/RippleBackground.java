/*
 * Draws one filled circle in onDraw while a repeating 1.5-second ValueAnimator runs from 0 to 1.
 * Each frame stores the fraction and invalidates the view, so the circle grows and fades.
 * startRippleAnimation creates the animator and stopRippleAnimation drops it, while detaching or
 * reattaching the view cancels or restarts the existing one.
 */
package com.zenroro.club.sv.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that draws rings spreading from its centre while its animation runs (e.g. "live now"). */
public class RippleBackground extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF5C8D);
    }

    public void startRippleAnimation() {
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cancelled it, the kept animator starts again from 0. After
        // stopRippleAnimation there is nothing to restart.
        if (animator != null && !animator.isRunning()) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // For a view 200 by 100, max is 50. At fraction 0 the radius is 30 and alpha 120, at 0.5
        // the radius is 40 and alpha 60, and near 1 the radius is 50 and the circle is almost
        // transparent.
        paint.setAlpha((int) (120 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.6f + 0.4f * fraction), paint);
    }
}
