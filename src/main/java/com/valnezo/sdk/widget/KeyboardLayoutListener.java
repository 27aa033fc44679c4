/*
 * Global layout callback that infers the soft keyboard from how far the window's visible area
 * stops short of the screen bottom, and reports only changes to the edit text's listener.
 */
package com.valnezo.sdk.widget;

import android.view.ViewTreeObserver;

import com.valnezo.sdk.image.DensityUtil;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardAwareEditText editText;
    
    KeyboardLayoutListener(KeyboardAwareEditText editText) {
        this.editText = editText;
    }
    
    @Override
    public void onGlobalLayout() {
        editText.getRootView().getWindowVisibleDisplayFrame(editText.visibleRect);
        int currentVisibleTop = editText.visibleRect.top;
        int currentVisibleHeight = editText.visibleRect.height();

        DensityUtil.getScreenSize(editText.getContext(), editText.screenSize);
        int screenWidth = editText.screenSize[0];
        int screenHeight = editText.screenSize[1];
        int bottom = currentVisibleTop + currentVisibleHeight;
        // The threshold is 15% of the screen width: on 1080x1920, a visible bottom of 1200 leaves
        // 720 > 162, so the keyboard counts as shown, while a bottom of 1850 leaves 70 and counts
        // as hidden.
        if ((screenHeight - bottom) > 0.15 * screenWidth) { // keyboard is shown
            if (!editText.keyboardShown) {
                editText.keyboardShown = true;
                if (editText.keyboardListener != null) {
                    editText.keyboardListener.onKeyboardShown();
                }
            }
        } else {
            if (editText.keyboardShown) {
                editText.keyboardShown = false;
                if (editText.keyboardListener != null) {
                    editText.keyboardListener.onKeyboardHidden();
                }
            }
        }
    }
}
