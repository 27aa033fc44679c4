/*
 * Lets the user drag the first child to the right and reports a finished swipe on release.
 * onInterceptTouchEvent records the down point and claims the gesture once the move is clearly
 * rightward. onTouchEvent then moves the child and decides on release whether to call the
 * listener.
 */
package com.zenroro.club.sv.utils.swipeBackLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A layout that the user swipes right to close its screen: past a third of the width it finishes. */
public class SwipeBackLayout extends FrameLayout {

    public interface OnFinishScrollListener {
        void onFinishScroll();
    }

    private OnFinishScrollListener listener;
    /**
     * The smallest move, in pixels, that counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishScroll(OnFinishScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Example: with a slop of 24, a move of dx 30 and dy 10 is claimed, while dx 30
                // and dy 40 stays with the child as a vertical scroll.
                dragging = dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
                return dragging;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Leftward moves are clamped to 0, so the child never slides left of its place.
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
                if (dragging && getChildCount() > 0) getChildAt(0).setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child always snaps back on release; closing the screen is left to the
                // listener.
                if (getChildCount() > 0) getChildAt(0).setTranslationX(0);
                // Example: a 900-pixel-wide layout needs a release more than 300 pixels right of
                // the down point.
                if (dragging && dx > getWidth() / 3f && listener != null) listener.onFinishScroll();
                dragging = false;
                return true;
            default:
                // Returning true keeps the rest of the gesture coming here, including the down
                // event when no child took it.
                return true;
        }
    }
}
