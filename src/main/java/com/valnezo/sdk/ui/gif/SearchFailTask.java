/*
 * Main-thread runnable that logs a warning and switches the grid to its error state, but only if
 * the result listener's weak reference still holds the panel.
 */
package com.valnezo.sdk.ui.gif;

import android.util.Log;

class SearchFailTask implements Runnable {
    final GifSearchLayout.SearchResultListener callback;

    SearchFailTask(GifSearchLayout.SearchResultListener callback) {
        this.callback = callback;
    }

    public void run() {
        GifSearchLayout panel = this.callback.owner.get();
        if (panel != null) {
            Log.w("Valnezo", "Gif search failed.");
            panel.gifGrid.showError();
        }
    }
}
