// Stand-in for CountTimeProgressView (com.sfyc.ctpv, not served on Maven Central): a ring that empties over the
// count-down time once startCountTimeAnimation() is called.
package com.sfyc.ctpv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CountTimeProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle = -90;
    private long countTime = 5000;
    private float progress = 1f;
    private ValueAnimator animator;

    public CountTimeProgressView(Context context) {
        this(context, null);
    }

    /**
     * Styled attributes from the layout are not read: the stroke is fixed at 4dp in one colour,
     * unlike the library, which takes its colours and widths from XML attributes.
     */
    public CountTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF346F"));
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setCountTime(long countTimeMs) {
        this.countTime = countTimeMs;
    }

    public void startCountTimeAnimation() {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(countTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, 360 * progress, false, paint);
    }
}
