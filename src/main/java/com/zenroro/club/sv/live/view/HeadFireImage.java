/*
 * Plays a frame animation from an array of drawable ids. A ticker runnable on a Handler shows one
 * frame per tick, moves the index forward modulo the frame count, and posts itself again after
 * frameDelay ms while running is true. stop() removes pending ticks and clears running. Hiding the
 * view stops playback, and showing it rewinds to the first frame and drops the last-frame
 * listener. When a listener is set, reaching the last frame fires it and stops playback.
 */
package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HeadFireImage extends ImageView {

    /**
     * Called once the last frame of the array has been shown.
     */
    public interface OnLastFrameListener {
        void onLastFrame();
    }

    private int[] frameIds;

    /**
     * Milliseconds between two frames.
     */
    private int frameDelay = 150;
    protected boolean running = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view.
     */
    private Handler handler = new Handler();
    private FrameTicker frameTicker = new FrameTicker();
    private int frameIndex = 0;

    private OnLastFrameListener listener = null;

    public HeadFireImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadFireImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFireImage(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setResIds(int[] resIds) {
        this.frameIds = resIds;
    }

    /**
     * The guard makes a repeat call, or a call when nothing is playing, do nothing.
     */
    public void stop() {
        if(running) {
            handler.removeCallbacks(frameTicker);
            running = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The base visibility is applied first, and then playback state follows it.
        super.setVisibility(visibility);
        switch (visibility) {
            case View.GONE: {
                stop();
                break;
            }
            case View.INVISIBLE: {
                stop();
                break;
            }
            case View.VISIBLE: {
                // Showing the view rewinds and drops the listener, so a listener from an earlier
                // run cannot fire again.
                frameIndex = 0;
                listener = null;
                break;
            }
        }
    }

    private class FrameTicker implements Runnable {
        @Override
        public void run() {
            // Precondition: frameIds must be set and non-empty.
            HeadFireImage.this.setImageResource(HeadFireImage.this.frameIds[HeadFireImage.this.frameIndex]);
            // 播放到最后一帧时回调并停止
            if(frameIndex == HeadFireImage.this.frameIds.length - 1 && listener != null) {
                listener.onLastFrame();
                stop();
            }
            // The index still wraps, for example from 3 to 0, so a later start begins on the first
            // frame.
            HeadFireImage.this.frameIndex = (HeadFireImage.this.frameIndex +
                    1) % HeadFireImage.this.frameIds.length;
            // After stop() running is false, so nothing more is posted.
            if (HeadFireImage.this.running) {
                HeadFireImage.this.handler.postDelayed(HeadFireImage.this.frameTicker, HeadFireImage.this.frameDelay);
            }
        }
    }
}
