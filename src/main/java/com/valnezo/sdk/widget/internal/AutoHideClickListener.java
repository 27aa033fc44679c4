/*
 * Click listener that cancels any pending auto-hide on the host and schedules a new one with 3000
 * on every tap.
 */
package com.valnezo.sdk.widget.internal;

import android.view.View;

class AutoHideClickListener implements View.OnClickListener {

    final MediaControls host;

    AutoHideClickListener(MediaControls host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.cancelAutoHide();
        host.scheduleAutoHide(3000);
    }
}
