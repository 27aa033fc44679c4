/*
 * Detects keyboard visibility on every global layout by comparing the screen height with the
 * bottom of the root view, and moves the panel when visibility changes.
 */
package com.valnezo.sdk.ui.gif;

import android.view.ViewTreeObserver;

import com.valnezo.sdk.image.DensityUtil;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GifSearchLayout panel;

    KeyboardLayoutListener(GifSearchLayout panel) {
        this.panel = panel;
    }

    public void onGlobalLayout() {
        this.panel.getLocationOnScreen(this.panel.location);
        int top = this.panel.location[1];
        int rootHeight = this.panel.getRootView().getHeight();
        // Reuses panel.location, so after this call index 0 holds the screen width and index 1 the
        // screen height.
        DensityUtil.getScreenSize(this.panel.getContext(), this.panel.location);
        int screenWidth = this.panel.location[0];
        // The keyboard is considered visible when the space below the root view is large enough
        if (this.panel.location[1] - (top + rootHeight) > screenWidth * 0.15D) {
            // Acting only on transitions means repeated layouts with the keyboard open do nothing.
            // For example, with a 1080x2340 screen, top 0 and root height 1400, 940 > 162, so the
            // keyboard counts as shown.
            if (!this.panel.keyboardShown) {
                // skipNextDraw is set before the move so that SkipDrawListener cancels the next
                // draw pass.
                this.panel.skipNextDraw = true;                this.panel.keyboardShown = true;                this.panel.host.onKeyboardShown();                this.panel.moveAboveKeyboard(rootHeight);            }
        } else if (this.panel.keyboardShown) {
            this.panel.skipNextDraw = true;            this.panel.keyboardShown = false;            this.panel.host.onKeyboardHidden();            this.panel.moveToBottom();        }
    }
}
