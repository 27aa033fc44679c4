package com.zenroro.club.sv.msg.avchat;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the call tones: the ring while calling, the connecting tone, the busy tone and the
 * no-response tone. One tone plays at a time.
 */
public class RingPlayer {

    public enum RingMode {
        RING, CONNECTING, NO_RESPONSE, PEER_BUSY
    }

    private static final RingPlayer INSTANCE = new RingPlayer();
    private ToneGenerator tone;
    private RingMode playing;

    public static RingPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(RingMode mode) {
        // Stopping first releases the previous generator, so only one tone plays.
        stop();
        playing = mode;
        try {
            // Volume 80 on the 0 to 100 scale, on the voice-call stream.
            tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            switch (mode) {
                case RING:
                    tone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                    break;
                case CONNECTING:
                    tone.startTone(ToneGenerator.TONE_SUP_DIAL);
                    break;
                case PEER_BUSY:
                    tone.startTone(ToneGenerator.TONE_SUP_BUSY);
                    break;
                default:
                    // NO_RESPONSE: the congestion tone ends itself after 3000 ms; the others play
                    // until stop().
                    tone.startTone(ToneGenerator.TONE_SUP_CONGESTION, 3000);
                    break;
            }
        } catch (RuntimeException e) {
            // playing still holds the mode here though no tone sounds.
            tone = null; // no audio device
        }
    }

    public synchronized void stop() {
        // Cleared first so getPlaying reports null even when no generator exists.
        playing = null;
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
    }

    /** The tone now playing, or null. */
    public synchronized RingMode getPlaying() {
        return playing;
    }
}
