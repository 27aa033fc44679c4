/*
 * Plays one audio item at a time through a MediaPlayer. startAudio always stops the previous item
 * first, then prepares and starts the new one synchronously. It reports readiness to the listener
 * and starts a progress tick on the main thread every 500 ms. When playback completes, or
 * stopAudio is called, the tick is removed, the player is released and the current item is
 * cleared. The earphone flag is read only when a player is made, so it takes effect from the next
 * start.
 */
package com.netease.nim.uikit.common.media.audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one Playable at a time with MediaPlayer and tells its listener when it starts, how far it
 * is, and when it ends; earphone mode plays through the earpiece.
 */
public class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    /**
     * This handler is bound to the main looper, so progress callbacks always arrive on the main
     * thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    protected Playable currentPlayable;
    protected boolean earPhoneMode;
    private MediaPlayer player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once stopAudio has cleared the player or the
            // item.
            if (player == null || currentPlayable == null) return;
            if (audioControlListener != null) audioControlListener.updatePlayingProgress(currentPlayable, player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public Playable getPlayingAudio() {
        return currentPlayable;
    }

    public boolean isPlayingAudio() {
        // This is true from player creation until stopAudio, whether or not the sound is audible
        // yet.
        return player != null;
    }

    /** Plays playable (stopping any other); false when its file can't be played. */
    protected boolean startAudio(Playable playable, AudioControlListener listener) {
        stopAudio();
        audioControlListener = listener;
        currentPlayable = playable;
        try {
            player = new MediaPlayer();
            // The voice-call stream routes sound to the earpiece, and the music stream to the
            // speaker.
            player.setAudioStreamType(earPhoneMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(playable.getPath());
            player.setOnCompletionListener(mp -> onCompleted());
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure in setup or prepare releases the half-made player and clears the item.
            // The listener is never told ready.
            stopAudio();
            return false;
        }
        if (audioControlListener != null) audioControlListener.onAudioControllerReady(playable);
        handler.post(progress);
        return true;
    }

    /** Called when the audio played to its end. */
    protected void onCompleted() {
        // The item and listener are copied first, because stopAudio nulls currentPlayable before
        // onEndPlay could be given it.
        Playable done = currentPlayable;
        AudioControlListener listener = audioControlListener;
        stopAudio();
        if (listener != null && done != null) listener.onEndPlay(done);
    }

    public void stopAudio() {
        handler.removeCallbacks(progress);
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player was never prepared. That case
                // is ignored so release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
            player = null;
        }
        currentPlayable = null;
    }
}
