package com.zenroro.club.sv.my.view;

/**
 * OnRealNameCheckListener.
 */
public interface OnRealNameCheckListener {
    /**
     * Receives the new position each time it changes.
     */
    void onPositionChanged(int position);
}
