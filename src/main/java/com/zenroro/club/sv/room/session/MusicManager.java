/*
 * Keeps at most one MediaPlayer in a shared instance: play stops any current sound, then prepares
 * and starts the asset for the given type.
 */
package com.zenroro.club.sv.room.session;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zenroro.club.sv.msg.AppContext;

/**
 * Plays the sound of a big gift effect from assets/music; a new sound replaces the one playing.
 */
public class MusicManager {
    public enum MusicType {
        CASTLE_MUSIC("music/castle.wav"), FLY_MUSIC("music/fly.wav"), SHOUHU_MUSIC("music/shouhu.wav");

        final String asset;

        MusicType(String asset) {
            this.asset = asset;
        }
    }

    private static final MusicManager INSTANCE = new MusicManager();
    private MediaPlayer player;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with stop, so the completion callback and a new play call do not interleave on
     * the player field.
     */
    public synchronized void play(MusicType type) {
        stop();
        try (AssetFileDescriptor fd = AppContext.getContext().getAssets().openFd(type.asset)) {
            MediaPlayer p = new MediaPlayer();
            p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // On completion the player releases itself through stop, so a finished sound leaves no
            // player behind.
            p.setOnCompletionListener(mp -> stop());
            p.prepare();
            p.start();
            // Stored only after start succeeds; a failure before this point leaves no player and
            // plays nothing.
            player = p;
        } catch (Exception e) {
            // no sound for this effect
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
