package com.ixdetec.bqmmsdk.emoji;

/** Redraws whatever shows an animated emoji. */
public interface Invalidator {
    /**
     * Called when the view showing the emoji must be redrawn.
     */
    void invalidate();
}
