package com.qiniu.pili.droid.rtcstreaming;

/**
 * Receives a participant's voice level while the level monitor is on.
 */
public interface RTCAudioLevelCallback {
    /**
     * userId names the participant whose voice level changed.
     */
    void onAudioLevelChanged(String userId, int level);
}
