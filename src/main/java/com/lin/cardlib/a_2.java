package com.lin.cardlib;

/**
 * Stack settings of CardLayoutManager: how many cards are laid out and how much smaller each card
 * behind the top one is drawn.
 */
public class a_2 {
    /**
     * Values are stored as given and never checked for range.
     */
    private final int showCount;
    private final float scaleGap;

    public a_2() {
        // Defaults: three cards laid out, each one behind drawn 0.1 smaller.
        this(3, 0.1f);
    }

    public a_2(int showCount, float scaleGap) {
        this.showCount = showCount;
        this.scaleGap = scaleGap;
    }

    public int getShowCount() {
        return showCount;
    }

    public float getScaleGap() {
        return scaleGap;
    }
}
