/*
 * Holds two stack values that are fixed at construction and never range-checked. The no-argument
 * form gives three shown cards and a scale gap of 0.1.
 */
package com.lin.cardlib;

/**
 * Stack settings of CardLayoutManager: how many cards are laid out and how much smaller each card
 * behind the top one is drawn.
 */
public class CardSetting {
    private final int showCount;
    private final float scaleGap;

    public CardSetting() {
        this(3, 0.1f);
    }

    public CardSetting(int showCount, float scaleGap) {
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
