/*
 * Receives mixed video frames with their size and format, and mixed audio data, each with a
 * timestamp.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCFrameMixedCallback {

    void onVideoFrameMixed(byte[] data, int width, int height, int fmt, long tsInNanoTime);

    void onAudioFrameMixed(byte[] data, long tsInNanoTime);
}
