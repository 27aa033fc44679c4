package com.qiniu.pili.droid.rtcstreaming;

/**
 * Audio that can be muted: the local microphone, the conference playback, or the mixed-in music.
 */
public enum RTCAudioSource {
    /**
     * Each value names one source that can be muted on its own.
     */
    MIC, SPEAKER, MIXAUDIO
}
