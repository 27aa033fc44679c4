/*
 * Wraps the SDK's video player in a frame, with a translucent bar of three text buttons along its
 * top. Taps go to the control listener along with the player's current position, and the view
 * itself only resizes when enterFullscreen or exitFullscreen is called. The fullscreen flag
 * decides whether the full-screen button asks to enter or to exit, and only those two methods
 * change it. A listener that never calls them therefore keeps getting enter requests.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.widget.internal.VideoPlayer;

/**
 * An emoji's video: the SDK's player under a bar with back, full screen and the ad button. The
 * control listener hears those taps with the current position.
 */
public class VideoPlayerView extends FrameLayout {
    public interface ControlListener {
        void onBack(int currentPosition);

        void onEnterFullscreen(int currentPosition);

        void onExitFullscreen(int currentPosition);

        void onAdButtonClick();
    }

    private final VideoPlayer player;
    private ControlListener controlListener;
    /**
     * True between enterFullscreen and exitFullscreen; the full-screen button reads it.
     */
    private boolean fullscreen;
    /**
     * A copy of the width and height from before full screen, put back on exit.
     */
    private ViewGroup.LayoutParams normalParams;

    public VideoPlayerView(Context context) {
        super(context);
        player = new VideoPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x99000000);
        // Added after the player, so the bar draws over the top edge of the video.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        button(bar, "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) controlListener.onBack(position());
            }
        });
        button(bar, "全屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing at all.
                if (controlListener == null) return;
                if (fullscreen) controlListener.onExitFullscreen(position());
                else controlListener.onEnterFullscreen(position());
            }
        });
        button(bar, "详情", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) controlListener.onAdButtonClick();
            }
        });
    }

    private int position() {
        // Read at the moment of the tap from the player's video view.
        return player.videoView.getCurrentPosition();
    }

    private void button(LinearLayout bar, String text, OnClickListener listener) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(0xffffffff);
        // This padding is in raw pixels, not dp.
        b.setPadding(24, 16, 24, 16);
        b.setOnClickListener(listener);
        bar.addView(b);
    }

    public void setControlListener(ControlListener listener) {
        controlListener = listener;
    }

    public void setPlaybackListener(VideoPlayer.PlaybackListener listener) {
        player.setPlaybackListener(listener);
    }

    public void play(String url, int position) {
        player.play(url, false, position, false);
    }

    /** Fills the window without turning the screen. */
    public void enterFullscreen() {
        // Needs the view to already have layout params. A second call while in full screen is
        // ignored, so the saved size is never overwritten by the full-screen one.
        if (fullscreen || getLayoutParams() == null) return;
        fullscreen = true;
        // A copy is taken, because the params object itself is changed in place just below.
        normalParams = new ViewGroup.LayoutParams(getLayoutParams());
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public void exitFullscreen() {
        // There is nothing to restore unless enterFullscreen saved a size first.
        if (!fullscreen || normalParams == null) return;
        fullscreen = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = normalParams.width;
        params.height = normalParams.height;
        setLayoutParams(params);
    }

    public void release() {
        player.release();
    }
}
