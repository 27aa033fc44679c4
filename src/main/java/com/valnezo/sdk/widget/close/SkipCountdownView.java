/*
 * Draws a close button in two modes. While not closed it shows a stroked circle with a cross and a
 * progress arc that shrinks over time. Once marked closed it shows a rounded translucent pill
 * whose text counts down in whole seconds. setCountdown stores the start time and duration. onDraw
 * reads them on every frame and asks for another redraw while not closed. In closed mode a ticker
 * holding only a weak reference updates the text once per second. setClosed must be called before
 * setCountdown to get the text countdown, because setCountdown checks the flag when it is called.
 */
package com.valnezo.sdk.widget.close;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import com.valnezo.core.codec.ValueHolder;
import com.valnezo.sdk.image.DensityUtil;

import java.lang.ref.WeakReference;

public class SkipCountdownView extends TextView {
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    /**
     * Pixel gap taken from the view's smaller side, so the circle sits slightly inside the view
     * rather than touching its edge.
     */
    private final float inset;
    /**
     * -1 means no countdown has started. onDraw and the ticker draw progress or text only when
     * both this and durationMs are positive.
     */
    private long startTime = -1;
    private long durationMs = -1;
    private boolean closed = false;

    /**
     * The ticker holds the view only through a WeakReference, so a pending postDelayed does not
     * keep a discarded view reachable.
     */
    private Runnable ticker = new CountdownTicker(this);

    public SkipCountdownView(Context context) {
        super(context);

        inset = DensityUtil.dpToPxFloat(context, 2f);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
    }

    public void setCountdown(long newDurationMs) {
        if (newDurationMs > 0) {
            // Wall-clock start time. With durationMs it lets the arc and the ticker work out
            // elapsed time on each call instead of counting frames.
            startTime = System.currentTimeMillis();
            durationMs = newDurationMs;
            if (!closed) {
                setText("");
                postInvalidate();
            } else {
                // Runs the first tick at once; the ticker then reposts itself every second until
                // the rounded number of seconds left is no longer positive.
                ticker.run();
            }
        } else {
            if (!closed) {
                setText("");
                postInvalidate();
            } else {
                // A non-positive duration in closed mode shows the fixed closed label instead of a
                // countdown.
                setText("关闭");
            }
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!closed) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            int width = getWidth();
            int height = getHeight();
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, a 60×40 view
            // with a 5.25 px inset gives (int)(40 - 5.25 + 0.5) = 35.
            int size = (int) (Math.min(width, height) - inset + 0.5);
            float r = size * 0.5f;
            float centerX = width * 0.5f;
            float centerY = height * 0.5f;
            canvas.drawCircle(centerX, centerY, r, paint);
            // Dividing by √2 turns the radius into the half-side of the inscribed square, so the
            // cross's endpoints lie on the circle. With r = 17.5, each arm reaches about ±12.37 px
            // from the centre.
            r = (float) (r / Math.sqrt(2.0));
            canvas.drawLine(centerX - r, centerY - r, centerX + r, centerY + r, paint);
            canvas.drawLine(centerX + r, centerY - r, centerX - r, centerY + r, paint);

            if (startTime > 0 && durationMs > 0) {
                paint.setColor(0xff03cef0);
                float left = (float) ((width - size) * 0.5);
                float top = (float) ((height - size) * 0.5);
                // Fraction of time left, clamped at 0 so the arc disappears instead of sweeping
                // backwards after the duration. For example, 3 s into a 5 s countdown gives 0.4,
                // which is a 144° sweep.
                double mul = Math.max(0.0, 1.0 - (System.currentTimeMillis() - startTime) / (double) durationMs);
                float sweepAngle = (float) (360.0 * mul);
                bounds.set(left, top, left + size, top + size);
                // Starts at -90°, the top of the circle, and sweeps clockwise over the remaining
                // fraction.
                canvas.drawArc(bounds, -90.0f, sweepAngle, false, paint);
            }

            // Always asks for another frame while open, so the arc animates smoothly; redrawing
            // continues even after the countdown has run out.
            postInvalidate();
        } else {
            paint.setColor(0x33000000);
            bounds.set(0, 0, getWidth(), getHeight());
            // Using half the height as the corner radius gives fully round ends.
            float radius = getHeight() * 0.5f;
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }

        // The base class draws last, so the text appears on top of the shapes.
        super.onDraw(canvas);
    }

    private static class CountdownTicker extends ValueHolder<WeakReference<SkipCountdownView>> implements Runnable {
        private CountdownTicker(SkipCountdownView view) {
            super(new WeakReference<SkipCountdownView>(view));
        }

        @Override
        public void run() {
            SkipCountdownView view = getValue().get();

            if (view != null) {
                if (view.startTime > 0 && view.durationMs > 0) {
                    long remaining = view.durationMs - (System.currentTimeMillis() - view.startTime);
                    // Rounds to the nearest second: 4400 ms left shows 4 and 4600 ms shows 5. Once
                    // it rounds to 0 or below, which can be negative if the tick runs late, that
                    // value is shown and no further tick is posted.
                    int seconds = Math.round(remaining / 1000.0f);
                    view.setText("跳过(" + seconds + ")");
                    if (seconds > 0) {
                        view.postDelayed(view.ticker, 1000L);
                    }
                }
            }
        }
    }
}
