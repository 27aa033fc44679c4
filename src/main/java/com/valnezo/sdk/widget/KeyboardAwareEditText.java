/*
 * EditText that tracks whether the soft keyboard is showing by registering a
 * KeyboardLayoutListener while attached; that listener updates keyboardShown and notifies
 * keyboardListener. It also keeps redrawing itself while animator reports an animation, and it
 * stops that animator on detach.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

public class KeyboardAwareEditText extends EditText {

    com.valnezo.sdk.image.page.KeyboardWatcher animator;
    com.valnezo.sdk.ui.listener.KeyboardListener keyboardListener;
    
    /**
     * Reused on every layout pass to avoid allocation. The listener also writes the screen size
     * into screenSize.
     */
    final Rect visibleRect = new Rect();
    final int[] screenSize = new int[2];
    /**
     * Last known keyboard state; the listener calls back only when this flips.
     */
    boolean keyboardShown = false;
    /**
     * One instance per view, so the same object can be removed again in onDetachedFromWindow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        if (animator != null) {
            animator.stop();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw requests the next while the animator runs, giving a frame loop that ends once
        // isAnimating returns false.
        if (animator != null && animator.isAnimating()) {
            invalidate();
        }
    }
}
