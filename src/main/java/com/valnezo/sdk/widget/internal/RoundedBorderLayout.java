/*
 * A relative layout that paints an optional filled rounded rectangle and a border behind its
 * children, switching one Paint between fill and stroke. The width and radius setters take dp and
 * store pixels.
 */
package com.valnezo.sdk.widget.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.valnezo.sdk.image.DensityUtil;

public class RoundedBorderLayout extends RelativeLayout {

    private Paint strokePaint = new Paint();
    private RectF bounds = new RectF();

    private boolean filled = false;
    private int fillColor = Color.WHITE;
    private boolean hasStrokeColor = false;
    private int strokeColor = Color.WHITE;
    /**
     * In pixels; used as is until setStrokeWidth replaces it, and 0 turns the border off.
     */
    private float strokeWidth = 1;
    /**
     * -1 means a pill shape (half the shorter side); 0 gives square corners.
     */
    private float cornerRadius = -1;

    public RoundedBorderLayout(Context context) {
        super(context);
        // Without this the layout skips onDraw, and nothing here is painted.
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        strokePaint.setColor(0xffdedede);
    }

    public void setFill(int color, boolean filled) {
        this.filled = filled;
        this.fillColor = color;
    }

    public void setStroke(int color, boolean hasStrokeColor) {
        this.hasStrokeColor = hasStrokeColor;
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        if (width != 0) {
            strokeWidth = DensityUtil.dpToPxFloat(getContext(), width);
        } else {
            strokeWidth = 0;
        }
    }

    public void setCornerRadius(float radius) {
        if (radius != 0) {
            cornerRadius = DensityUtil.dpToPxFloat(getContext(), radius);
        } else {
            cornerRadius = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float halfWidth = strokeWidth / 2f;

        // Insetting by half the stroke keeps the whole border inside the view; for example, a 4px
        // stroke on a 100x40 view outlines 2,2 to 98,38.
        bounds.set(halfWidth, halfWidth, width - halfWidth, height - halfWidth);

        float radius;
        if (cornerRadius >= 0) {
            radius = cornerRadius;
        } else {
            radius = Math.min(width, height) / 2f;
        }

        if (filled) {
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(fillColor);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
            // Restore the stroke style, since the same paint draws the border next.
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        if (hasStrokeColor) {
            strokePaint.setColor(strokeColor);
        } else {
            // Light grey default border when no stroke color was set.
            strokePaint.setColor(0xffdedede);
        }

        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }

        super.onDraw(canvas);
    }
}
