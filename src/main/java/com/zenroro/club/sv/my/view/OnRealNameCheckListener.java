package com.zenroro.club.sv.my.view;

/**
 * OnRealNameCheckListener.
 */
public interface OnRealNameCheckListener {
    /**
     * Receives 1 when the user still has to verify their real name, else 0.
     */
    void onRealNameChecked(int status);
}
