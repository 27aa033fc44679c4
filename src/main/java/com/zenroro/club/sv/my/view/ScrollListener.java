package com.zenroro.club.sv.my.view;

/**
 * Listener for scroll start, scroll change, overscroll and finish events.
 */
public interface ScrollListener {

    void onStart();

    void onScrollChanged(int scrollY, int oldScrollY);

    /**
     * Called on an overscroll away from the top; clampedY is true when it hit the bottom edge.
     */
    void onOverScrolled(boolean clampedY);

    void onFinish();
}
