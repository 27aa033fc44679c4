/*
 * Handles touches itself: a press scales the image to 90 percent, release or cancel restores it,
 * and only a release inside the view counts as a tap.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image button that shrinks a little while pressed and reports taps to its ClickListener. */
public class ClickImageView extends ImageView {

    public interface ClickListener {
        void onClick();
    }

    private ClickListener clickListener;

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so the view keeps the whole gesture; super is never called, so
        // taps reach only clickListener, not a listener set with setOnClickListener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.9f);
                setScaleY(0.9f);
                return true;
            case MotionEvent.ACTION_UP:
                setScaleX(1f);
                setScaleY(1f);
                // The release point must lie within 0..width and 0..height; lifting at x = -5
                // after sliding off the left edge restores the size but reports no tap.
                if (clickListener != null && event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    clickListener.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                return true;
            default:
                return true;
        }
    }
}
