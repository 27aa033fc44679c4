package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stream statistics of a participant, sent at the options' stats interval; type is the engine's
 * statistic kind (1 to 5).
 */
public interface RTCStreamStatsCallback {
    /**
     * userId names the participant the value belongs to, and the value is read according to type.
     */
    void onStreamStatsChanged(String userId, int type, int value);
}
