/*
 * Main-thread runnable that unwraps the weakly held panel from a KeywordListener and gives it the
 * fetched keywords, doing nothing once the panel is gone.
 */
package com.valnezo.sdk.ui.gif;

import java.lang.ref.WeakReference;
import java.util.List;

class KeywordsUpdateTask implements Runnable {
    final GifSearchLayout.KeywordListener holder;
    final List results;

    KeywordsUpdateTask(GifSearchLayout.KeywordListener holder, List results) {
        this.holder = holder;
        this.results = results;
    }

    public void run() {
        GifSearchLayout panel = (GifSearchLayout)((WeakReference) holder.getValue()).get();
        if (panel != null) {
            panel.gifGrid.setKeywords(results);
        }

    }
}
