package com.qiniu.pili.droid.rtcstreaming.util;

/**
 * Drops frames that come sooner than the set frame rate allows; with no rate set nothing is
 * dropped.
 */
public class FrameRateLimiter {
    private long intervalMs;
    private long lastFrameAt = -1;

    public synchronized void setFps(int fps) {
        // Example: 15 fps gives 66 ms. 0 or a negative rate turns limiting off. The reset lets the
        // next frame pass.
        intervalMs = fps > 0 ? 1000L / fps : 0;
        lastFrameAt = -1;
    }

    /** True when this frame should be dropped; a frame that passes starts a new interval. */
    public synchronized boolean isLimited() {
        long now = System.currentTimeMillis();
        // The interval counts from the last frame that passed, not from the last one that arrived.
        if (intervalMs > 0 && lastFrameAt >= 0 && now - lastFrameAt < intervalMs) {
            return true;
        }
        lastFrameAt = now;
        return false;
    }
}
