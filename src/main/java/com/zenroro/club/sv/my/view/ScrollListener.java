package com.zenroro.club.sv.my.view;

/**
 * Listener for scroll start, size change, loading state and finish events.
 */
public interface ScrollListener {

    void onStart();

    void onSizeChanged(int width, int height);

    /**
     * isLoading is true while loading runs and false once it stops.
     */
    void onLoadingChanged(boolean isLoading);

    void onFinish();
}
