/*
 * Draws outlined text by running TextView's own drawing twice per frame. The first pass switches
 * the paint to stroke style, the outline width and the outline colour. The second pass restores
 * the saved style, width and text colour for the fill on top.
 */
package com.zenroro.club.sv.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has an outline: the text is drawn once as a stroke, then filled on top.
 */
public class StrokeTextView extends TextView {
    private int strokeColor = Color.WHITE;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline is 2 dp, for example 6 px at density 3.
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        int textColor = getCurrentTextColor();
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Uses a colour change that does not invalidate, because invalidating inside onDraw would
        // schedule another draw every frame.
        setTextColorNoInvalidate(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
        setTextColorNoInvalidate(textColor);
        super.onDraw(canvas);
    }

    private void setTextColorNoInvalidate(int color) {
        getPaint().setColor(color);
        try {
            // super.onDraw resets the paint colour from TextView's current text colour, so that
            // private field is written as well.
            java.lang.reflect.Field f = TextView.class.getDeclaredField("mCurTextColor");
            f.setAccessible(true);
            f.setInt(this, color);
        } catch (Exception ignored) {
            // the paint colour alone is used
        }
    }
}
