/*
 * Draws "progress/max" in onDraw after the normal bar has been drawn. The text paint is white and
 * centre-aligned unless changed, and setters for text size, colour and offset invalidate the view
 * so the next draw uses the new values.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar that writes "progress/max" over its bar; touch can be turned off. */
public class NumberSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean canTouch = true;
    private int textOffsetX;
    private int textOffsetY;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** Moves the number by (x, y) pixels. */
    public void setImagePadding(int x, int y) {
        textOffsetX = x;
        textOffsetY = y;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the event never reaches SeekBar and false is returned, so the progress
        // cannot be dragged. setCanTouch does not redraw, because nothing drawn depends on it.
        return canTouch && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the mean of descent and ascent centres the text vertically. For example,
        // height 40, ascent -20 and descent 6 give a baseline of 20 + 7 = 27.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2 + textOffsetY;
        canvas.drawText(getProgress() + "/" + getMax(), getWidth() / 2f + textOffsetX, y, textPaint);
    }
}
