/*
 * One-shot prepared listener that sets up the player for a start position, a pause or a reset,
 * then copies those flags to the player and unregisters itself.
 */
package com.valnezo.sdk.widget.internal;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayer owner;
    final boolean resetOnStart, startPaused;
    final int startPosition;

    VideoPreparedListener(VideoPlayer owner, boolean resetOnStart, int startPosition, boolean startPaused) {
        this.owner = owner;
        this.resetOnStart = resetOnStart;
        this.startPosition = startPosition;
        this.startPaused = startPaused;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Normal start: hide the cover, seek, then either stay paused with the progress view shown
        // or start playing.
        if (!resetOnStart) {
            owner.cover.setVisibility(View.GONE);
            mp.seekTo(startPosition);
            if (startPaused) {
                owner.progress.setVisibility(View.VISIBLE);
            } else {
                mp.start();
                owner.progress.setVisibility(View.GONE);
            }
        } else {
            // Reset: rewind to 0 without playing and show the cover.
            mp.seekTo(0);
            owner.progress.setVisibility(View.GONE);
            owner.cover.setVisibility(View.VISIBLE);
        }
        owner.startPaused = startPaused;
        owner.resetOnStart = resetOnStart;
        owner.videoView.setOnPreparedListener(null);
    }
}
