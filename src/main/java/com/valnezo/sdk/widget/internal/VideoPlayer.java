/*
 * Stacks a VideoView, a full-size cover image, a centred spinner and a bottom MediaControls bar on
 * a black RelativeLayout, each added later so it draws above the ones before. play() hands the
 * start options to a VideoPreparedListener and then sets the URI. togglePlay() and replay() drive
 * the VideoView directly and forward each change to the optional PlaybackListener. The main-thread
 * handler re-applies the fullscreen flags whenever it gets a message. release() must be called
 * when the player is discarded, so pending handler work and playback stop.
 */
package com.valnezo.sdk.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays one video with a cover shown until it starts, a progress spinner while loading and
 * auto-hiding controls; playback events go to the PlaybackListener. In fullscreen the system bars
 * are hidden again 1.5 s after they show.
 */
public class VideoPlayer extends RelativeLayout {

    public interface PlaybackListener {
        void onPause();

        void onPlay();

        void onComplete();

        void onReplay();
    }

    public final VideoView videoView;
    final ImageView cover;
    final ProgressBar progress;
    final MediaControls controls;
    /**
     * The callback ignores the message contents and always hides the status and navigation bars;
     * returning true means Handler.handleMessage is never reached.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return true;
    });
    boolean startPaused;
    boolean resetOnStart;
    private PlaybackListener listener;

    public VideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // The video is full width but keeps its own height and is centred, so leftover space shows
        // the black background.
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(videoView, center);
        // The cover is added after the video so it draws over it and fills the whole player; only
        // togglePlay and replay hide it.
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        LayoutParams spinner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinner.addRule(CENTER_IN_PARENT);
        addView(progress, spinner);
        // Added last, so the controls draw above the cover and spinner, pinned to the bottom edge.
        controls = new MediaControls(context, this);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(controls, bottom);
        setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        videoView.setOnCompletionListener(mp -> {
            // The listener is optional, so every callback path checks for null first.
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Loads url; starts at startPosition unless startPaused, or waits at 0 behind the cover when resetOnStart. */
    public void play(String url, boolean resetOnStart, int startPosition, boolean startPaused) {
        // The spinner is made visible before the URI is set, so it is already showing while the
        // video prepares.
        progress.setVisibility(VISIBLE);
        // Set before setVideoURI, so the listener is in place when preparation finishes; each play
        // call replaces the previous listener with the new start options.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, resetOnStart, startPosition, startPaused));
        videoView.setVideoURI(Uri.parse(url));
    }

    boolean isPlaying() {
        return videoView.isPlaying();
    }

    void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (listener != null) {
                listener.onPause();
            }
        } else {
            // Starting from the paused state always hides the cover, because the cover masks the
            // first frame until playback begins.
            cover.setVisibility(GONE);
            videoView.start();
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    void replay() {
        cover.setVisibility(GONE);
        // Seeking to 0 before start makes replay begin at the start even after completion, when
        // the position sits at the end.
        videoView.seekTo(0);
        videoView.start();
        if (listener != null) {
            listener.onReplay();
        }
    }

    public void release() {
        // Only messages with what 0 are dropped, so a queued re-hide of the system bars cannot run
        // after release.
        handler.removeMessages(0);
        videoView.stopPlayback();
    }
}
