/*
 * Draws a checkable like button that animates when checked. A ValueAnimator counts from 0 to 1200
 * over the configured duration, and ValueUpdateListener maps each value range to a stage, radius
 * and progress, then invalidates so onDraw dispatches to the matching draw method. The stages run
 * in order: a shrinking circle, a growing filled circle, a thinning ring, a burst of two seven-dot
 * rings and finally colored sparks. The draw methods also mutate shared fields, so frames depend
 * on how often drawing happens. Unchecking resets at once with a scale bounce or, mid-run, waits
 * for the last frame.
 */
package com.zenroro.club.sv.base.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;

import com.widget.res.R;

public class LikeView extends View implements Checkable {
    private static final int EVALUATOR_END_TO_START = -571543;
    private static final int EVALUATOR_START_TO_MID = -2196532;

    private static final int STAGE_NONE = 0x0;
    private static final int STAGE_INIT_FILL_CIRCLE = 0x1;
    private static final int STAGE_CIRCLE_STROKE = 0x2;
    private static final int STAGE_BURST = 0x3;
    private static final int STAGE_SPARKS = 0x4;

    private static final float CONTROL_CIRCLE_DIS = 0.55191505f;
    private float controlOffset;

    private final int checkedColor;
    private final int uncheckedColor;

    /**
     * Seven packed ARGB colors, one per dot pair in drawSparks, indexed by its loop counter.
     */
    private static final int[] COLORS = {
        -2446854,
        -868533,
        -1852250,
        -13460755,
        -5117031,
        -9975379,
        -2200660,
    };

    private static final float DEGREE_TOP = 0f;

    /**
     * Angle step in radians equal to 2π/7, so the seven iterations in drawBurst and drawSparks
     * spread the dots evenly over a full turn; the next constant is the outer ring's starting
     * angle.
     */
    private static final double A_TO_SPARK_DEGREE = 0.8975979010256552;
    private static final double B_TO_SPARK_DEGREE = -0.15707963267948966;

    private int color;
    private int stage;
    private int radius;
    private float dotRadius;
    private Paint paint;
    private float size;
    private float centerX;
    private float centerY;
    /**
     * Means stroke thickness in the stroke stage and the timeline fraction in burst and sparks;
     * drawBurst overwrites it while drawing.
     */
    private float progress;
    private boolean checked;
    private int duration;

    private ValueAnimator progressAnimator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private ValueAnimator colorAnimator;

    /**
     * Set once the sparks-stage radius passes 1.1 times size; from then on that radius only
     * shrinks toward size.
     */
    private boolean expanded;

    private float burstRadius;
    private float sparkRadius;
    private float innerOffset;
    private float spread;

    private ToggleListener toggleListener;
    private ObjectAnimator scaleAnimator;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.
                getTheme().obtainStyledAttributes(attrs, R.styleable.LikeView, defStyleAttr, 0);

        // Base radius in pixels, defaulting to 10dp; it drives dotRadius, the measured size and
        // every stage radius.
        size = a.getDimension(R.styleable.LikeView_lv_circle_size, dipToPx(10));
        duration = a.getInt(R.styleable.LikeView_lv_cycle_time, 2000);

        uncheckedColor = a.getColor(R.styleable.LikeView_lv_default_color, -10128249);
        checkedColor = a.getColor(R.styleable.LikeView_lv_checked_color, -1754558);

        a.recycle();

        controlOffset = CONTROL_CIRCLE_DIS * size;
        // Provisional center until onSizeChanged supplies the real one.
        centerX = size;
        centerY = size;
        paint = new Paint();

        radius = (int) size;
        color = uncheckedColor;

        dotRadius = size / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the center, so every draw method works relative to it.
        canvas.translate(centerX, centerY);
        switch (stage) {
            // STAGE_NONE goes to drawNone, which paints nothing.
            case STAGE_NONE:
                drawNone(canvas, radius, color);
                break;
            case STAGE_INIT_FILL_CIRCLE:
                drawFilledCircle(canvas, radius, color);
                break;
            case STAGE_CIRCLE_STROKE:
                drawRingStroke(canvas, radius, color, progress);
                break;
            case STAGE_BURST:
                drawBurst(canvas, radius, color);
                break;
            case STAGE_SPARKS:
                drawSparks(canvas, radius, color);
                break;
        }
    }

    // Draws nothing
    private void drawNone(Canvas canvas, int radius, int color){}

    private void drawFilledCircle(Canvas canvas, int radius, int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, paint);
    }

    private void drawRingStroke(Canvas canvas, int radius, int color, float fraction) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the radius, half inside and half outside; size 30 and fraction
        // 0.45 give a 27px stroke.
        paint.setStrokeWidth(size * fraction * 2);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), 0, 360, false, paint);
    }

    private void drawBurst(Canvas canvas, int radius, int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (progress <= 1) {
            canvas.drawArc(new RectF(-radius, -radius, radius, radius), 0, 360, false, paint);
        }
        // Rewrites progress as (1 - x) * 0.2, so listener value 0.25 becomes 0.15 and the stroke
        // and dots shrink as the burst advances; the next update restores a fresh fraction.
        progress = 1 - progress > 1 ? 1 : 1 - progress;

        progress = progress * 0.2f; //progress controls stroke width and dots radius

        paint.setStrokeWidth(size * 2 * progress);

        // Starts at the stroke's inner edge (radius minus half the stroke width) plus one dot
        // radius.
        final float burstDotsRadius = radius - size * progress + dotRadius;
        float cx;
        float cy;
        double burstDegree = DEGREE_TOP;
        double sparkDegree = B_TO_SPARK_DEGREE;

        // These grow on every drawn frame, not per animation value; dotRadius 5 adds about 0.29
        // and 0.36px per frame.
        innerOffset += dotRadius / 17;
        spread += dotRadius / 14;

        burstRadius = radius - size / 12 / 2 + innerOffset;
        sparkRadius = burstDotsRadius + spread;

        paint.setStyle(Paint.Style.FILL);

        // With x from sin and y from cos, angle 0 lies on the positive y axis, below the center on
        // a Canvas; each pass draws one inner and one outer dot.
        for (int j = 0; j < 7; j++) {
            cx = (float) (burstRadius * Math.sin(burstDegree));
            cy = (float) (burstRadius * Math.cos(burstDegree));
            canvas.drawCircle(cx, cy, dotRadius, paint);
            burstDegree += A_TO_SPARK_DEGREE;

            cx = (float) (sparkRadius * Math.sin(sparkDegree));
            cy = (float) (sparkRadius * Math.cos(sparkDegree));
            canvas.drawCircle(cx, cy, dotRadius, paint);
            sparkDegree += A_TO_SPARK_DEGREE;
        }
        // The sparks stage continues growing or shrinking the radius from this value.
        this.radius = (int) (size / 3 + spread * 4);
        drawNone(canvas, this.radius, checkedColor);
    }

    private void drawSparks(Canvas canvas, int radius, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        float cx;
        float cy;

        // Rings stop expanding once the outer one reaches 2.6 times size, the extent onMeasure
        // reserves.
        if (sparkRadius < size * 2.6) {
            burstRadius += this.dotRadius / 17;
            sparkRadius += this.dotRadius / 14;
        }

        // The radius grows with spread until it passes 1.1 times size, then shrinks by
        // dotRadius/16 per frame down to size; for size 30 and dotRadius 5 it passes 33 once
        // spread exceeds 5.75.
        if (!expanded && this.radius > size * 1.1) {
            expanded = true;
        } else if (!expanded) {
            spread += this.dotRadius / 14;
            this.radius = (int) (size / 3 + spread * 4);
        } else {
            expanded = true;
        }

        if (expanded && this.radius > size)
            this.radius = (int) (this.radius - this.dotRadius / 16);

        drawNone(canvas, this.radius, checkedColor);
        paint.setAlpha((int) (255 * (1 - progress)));
        // Outer dots keep full dotRadius while progress is below 0.75, then use 3*(1-p)*dotRadius,
        // so p 0.8 gives 0.6 times dotRadius.
        final float sparksDotRadius = this.dotRadius * (1 - progress) * 4 > this.dotRadius ? this.dotRadius : this.dotRadius * (1 - progress) * 3;
        double burstDegree = DEGREE_TOP;
        double sparkDegree = B_TO_SPARK_DEGREE;

        // Inner dots shrink linearly and vanish at progress 1.
        final float dotRadius = this.dotRadius * (1 - progress);
        for (int i = 0; i < 7; i++) {
            paint.setColor(COLORS[i]);
            cx = (float) (burstRadius * Math.sin(burstDegree));
            cy = (float) (burstRadius * Math.cos(burstDegree));

            canvas.drawCircle(cx, cy, dotRadius, paint);

            burstDegree += A_TO_SPARK_DEGREE;
            cx = (float) (sparkRadius * Math.sin(sparkDegree));
            cy = (float) (sparkRadius * Math.cos(sparkDegree));

            canvas.drawCircle(cx, cy, sparksDotRadius, paint);

            sparkDegree += A_TO_SPARK_DEGREE;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division runs before the float conversion, so width 101 gives center 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored and the view is always square: 5.2 times size plus one dot
        // diameter, so size 30 with dotRadius 5 measures 166px.
        int desiredWidth = (int) (size * 5.2 + dotRadius * 2);
        int desiredHeight = (int) (size * 5.2 + dotRadius * 2);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    private void playAnimation() {
        // Zeroes the fields that burst and sparks drawing accumulate, so each run restarts its
        // rings from nothing.
        resetState();

        // Built once and reused, and the listener guard keeps the update listener from being added
        // a second time.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 1200);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
        }

        if (updateListener == null) {
            updateListener = new ValueUpdateListener();
            progressAnimator.addUpdateListener(updateListener);
        }
        progressAnimator.start();
    }

    private void playScaleBounce() {
        if (scaleAnimator == null) {
            // Shrinks to 80% and back over 60ms, the only feedback an animated uncheck gives.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f, 1);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f, 1);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY).setDuration(60);
            scaleAnimator.setInterpolator(new OvershootInterpolator());
        }

        scaleAnimator.start();
    }

    private void resetState() {
        progress = 0;
        radius = 0;
        expanded = false;
        sparkRadius = 0;
        burstRadius = 0;

        innerOffset = 0;
        spread = 0;
    }

    private ValueAnimator createColorAnimator(int... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(values);
        animator.setEvaluator(ArgbEvaluator.getInstance());
        return animator;
    }

    private class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();

            if (value == 0) {
                // Starts a three-color blend over 28/120 of the duration (2000ms gives 466ms with
                // integer division) and never restarts one still running.
                if (colorAnimator == null || !colorAnimator.isRunning()) {
                    colorAnimator = createColorAnimator(uncheckedColor, EVALUATOR_END_TO_START, EVALUATOR_START_TO_MID);
                    colorAnimator.setDuration(duration * 28 / 120);
                    colorAnimator.setInterpolator(new LinearInterpolator());
                    colorAnimator.start();
                }
            } else if (value <= 100) {
                float x = fraction(0, 100, value);
                // Over values 0 to 100 the radius shrinks from size to 0; value 50 gives size/2.
                radius = (int) (size - size * x);
                // Color is read only while the color animator runs, so once it ends color keeps
                // the last value read.
                if (colorAnimator != null && colorAnimator.isRunning())
                    color = (int) colorAnimator.getAnimatedValue();
                stage = STAGE_NONE;
                invalidate();
            } else if (value <= 280) {
                /** init fill circle */
                float x = fraction(100, 340, value);
                // The fraction spans 100 to 340 though this branch ends at 280, so the radius
                // reaches 1.5 times size here and 2 times size at 340; value 220 gives radius
                // equal to size.
                radius = (int) (size * 2 * x);
                if (colorAnimator != null && colorAnimator.isRunning())
                    color = (int) colorAnimator.getAnimatedValue();
                stage = STAGE_INIT_FILL_CIRCLE;
                invalidate();
            } else if (value <= 340) {
                /** circle stroke */
                float x = fraction(100, 340, value);
                // This is 1.2 - x capped at 1, about 0.45 at the start of this branch and 0.2 at
                // 340, so the ring thins as it widens.
                progress = 1 - x + 0.2f > 1 ? 1 : 1 - x + 0.2f;
                radius = (int) (size * 2 * x);
                if (colorAnimator != null && colorAnimator.isRunning())
                    color = (int) colorAnimator.getAnimatedValue();
                stage = STAGE_CIRCLE_STROKE;
                invalidate();
            } else if (value <= 480) {
                /** burst */
                float x = fraction(340, 480, value);
                progress = x;
                // Burst keeps the radius at twice size while progress runs 0 to 1 over values 340
                // to 480.
                radius = (int) (size * 2);
                stage = STAGE_BURST;
                invalidate();
            } else if (value <= 1200) {
                float x = fraction(480, 1200, value);
                progress = x;
                stage = STAGE_SPARKS;
                invalidate();

                // Fires once at the first update at or after 850, then clears the listener, so
                // each toggle that should report needs a new listener.
                if (value >= 850 && toggleListener != null) {
                    toggleListener.onToggle();
                    toggleListener = null;
                }

                // 1200 is the final value, and a view unchecked during the run is reset only here,
                // because setCheckedAnimated skips the reset while animating.
                if (value == 1200) {
                    progressAnimator.cancel();
                    if (!checked) {
                        resetToUnchecked();
                    }
                }
            }
        }
    }

    private float dipToPx(int dpi) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, getResources().getDisplayMetrics());
    }

    private float fraction(float start, float end, float value) {
        return (value - start) / (end - start);
    }

    private void setCheckedAnimated(boolean c) {
        checked = c;
        // Checking always cancels and restarts the full animation; unchecking mid-run lets it
        // finish.
        if (checked) {
            cancelAnimation();
            playAnimation();
        } else if (!isAnimating()) {
            resetToUnchecked();
            playScaleBounce();
        }
    }

    private void applyChecked(boolean c) {
        checked = c;
        cancelAnimation();
        if (c) {
            // Jumps straight to the end state; stage NONE still draws nothing.
            color = checkedColor;
            radius = (int) size;
            stage = STAGE_NONE;
            invalidate();
        } else {
            resetToUnchecked();
        }
    }

    private void resetToUnchecked() {
        color = uncheckedColor;
        radius = (int) size;
        stage = STAGE_NONE;
        invalidate();
    }

    private void cancelAnimation() {
        if (isAnimating()) {
            progressAnimator.cancel();
        }
    }

    private boolean isAnimating() {
        return progressAnimator != null && progressAnimator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null)
            progressAnimator.removeAllListeners();

        if (colorAnimator != null)
            colorAnimator.removeAllListeners();

        LikeView.this.clearAnimation();
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedAnimated(checked);
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        applyChecked(checked);
    }

    @Override
    public void toggle() {
        setCheckedAnimated(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * One-shot: the update listener clears it after calling it.
     */
    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public interface ToggleListener {
        void onToggle();
    }
}
