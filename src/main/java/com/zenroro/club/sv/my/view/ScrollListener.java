package com.zenroro.club.sv.my.view;

/**
 * Listener for scroll start, scroll change, loading state and finish events.
 */
public interface ScrollListener {

    void onStart();

    void onScrollChanged(int scrollY, int oldScrollY);

    /**
     * isLoading is true while loading runs and false once it stops.
     */
    void onLoadingChanged(boolean isLoading);

    void onFinish();
}
