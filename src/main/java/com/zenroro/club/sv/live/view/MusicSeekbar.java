/*
 * A seek bar drawn and driven vertically, with its maximum at the top. Measuring and size changes
 * hand the stock SeekBar width and height swapped, drawing rotates the canvas and shifts it, and
 * touches map the finger's y position to progress.
 */
package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MusicSeekbar extends SeekBar {

    public MusicSeekbar(Context context) {
        super(context);
    }

    public MusicSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the horizontal base class lays its track along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured with swapped specs, so the result is swapped back here.
        setMeasuredDimension(getMeasuredHeight(),getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height makes the track run from the bottom of the
        // view to the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        Log.i("getHeight()",""+getHeight());
        super.onDraw(c);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
            case MotionEvent.ACTION_MOVE:// 移动
            case MotionEvent.ACTION_UP:// 松开
                // For example, with max 100 and height 400, y = 100 gives 100 - 25 = 75, so the
                // top maps to max and the bottom to 0. setProgress clamps any value outside
                // 0..max.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Re-runs the swapped size change so the base class updates its track and thumb
                // for the new progress.
                this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:// 取消
                break;

        }
        // While the bar is enabled it consumes every touch event, including cancel.
        return true;
    }

}
