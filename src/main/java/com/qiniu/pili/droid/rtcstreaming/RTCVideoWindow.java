package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A remote video slot: the surface view it renders into, the user attached to it, and where that
 * user is placed in the mixed picture (in pixels or as fractions of the mix size).
 */
public class RTCVideoWindow {
    public interface WindowListener {
        void onWindowChanged(RTCVideoWindow window);
    }

    /**
     * Shared by all windows, and each attach takes the next value, so attaching again gives a new
     * id.
     */
    private static int nextRenderId = 1;
    private final RTCSurfaceView surfaceView;
    private WindowListener windowListener;
    private String attachedUserId;
    /**
     * Stays -1 while no user is attached.
     */
    private int renderId = -1;
    /**
     * At most one of the two rects is set, by whichever constructor was used. Both are null when
     * the window has no mix placement.
     */
    private Rect mixOverlayRect;
    private RectF mixOverlayRectF;

    public RTCVideoWindow(RTCSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public RTCVideoWindow(RTCSurfaceView surfaceView, Rect mixOverlayRect) {
        this(surfaceView);
        this.mixOverlayRect = mixOverlayRect;
    }

    public RTCVideoWindow(RTCSurfaceView surfaceView, RectF mixOverlayRectF) {
        this(surfaceView);
        this.mixOverlayRectF = mixOverlayRectF;
    }

    public void setWindowListener(WindowListener listener) {
        windowListener = listener;
    }

    public RTCSurfaceView getRTCSurfaceView() {
        return surfaceView;
    }

    public String getAttachedUserId() {
        return attachedUserId;
    }

    public Rect getMixOverlayRect() {
        return mixOverlayRect;
    }

    public RectF getMixOverlayRectF() {
        return mixOverlayRectF;
    }

    /** Returns the render id given to the user's video in this window. */
    public synchronized int attachUser(String userId) {
        // Replaces any user already attached, without a separate detach, and the listener sees the
        // new state.
        attachedUserId = userId;
        renderId = nextRenderId++;
        if (windowListener != null) {
            windowListener.onWindowChanged(this);
        }
        return renderId;
    }

    public synchronized void detachUser() {
        // Returns the window to the unattached state of a null user and render id -1.
        attachedUserId = null;
        renderId = -1;
        if (windowListener != null) {
            windowListener.onWindowChanged(this);
        }
    }

    public void setVisibility(int visibility) {
        surfaceView.setVisibility(visibility);
    }
}
