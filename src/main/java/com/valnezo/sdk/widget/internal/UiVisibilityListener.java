/*
 * Listens for system UI changes and, whenever the fullscreen flag is cleared, sends an empty
 * message 0 to the player's handler after 1500 ms.
 */
package com.valnezo.sdk.widget.internal;

import android.view.View;

class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final VideoPlayer owner;

    UiVisibilityListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            owner.handler.sendEmptyMessageDelayed(0, 1500);
        }
    }
}
