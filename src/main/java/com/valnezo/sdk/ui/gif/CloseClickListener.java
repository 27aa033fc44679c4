/*
 * Click listener that closes the search panel through its dismiss method; it is attached to the
 * dimmed backdrop.
 */
package com.valnezo.sdk.ui.gif;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GifSearchLayout panel;

    CloseClickListener(GifSearchLayout panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        this.panel.dismiss();
    }
}
