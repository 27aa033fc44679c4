/*
 * Pre-draw hook that cancels exactly one draw after skipNextDraw is set, clearing the flag so the
 * following draw goes ahead.
 */
package com.valnezo.sdk.ui.gif;

import android.view.ViewTreeObserver;

class SkipDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GifSearchLayout panel;

    SkipDrawListener(GifSearchLayout panel) {
        this.panel = panel;
    }

    public boolean onPreDraw() {
        if (this.panel.skipNextDraw) {
            // Returning false cancels the current draw pass.
            this.panel.skipNextDraw = false;            return false;        } else {
            return true;
        }
    }
}
