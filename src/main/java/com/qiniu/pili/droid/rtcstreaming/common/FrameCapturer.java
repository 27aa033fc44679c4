package com.qiniu.pili.droid.rtcstreaming.common;

import com.qiniu.pili.droid.rtcstreaming.RTCFrameCapturedCallback;

/**
 * The snapshot taker of RTCMediaStreamingManager, under the names it calls; the work is done by
 * util.FrameCapturer. Mixed frames come with rotation 0.
 */
public class FrameCapturer extends com.qiniu.pili.droid.rtcstreaming.util.FrameCapturer {
    /**
     * Passing false cancels a pending snapshot.
     */
    public void capture(boolean capturing, RTCFrameCapturedCallback callback) {
        setCapturing(capturing, callback);
    }

    /**
     * Only the first frame after capture(true, ...) is used. Other frames return at once.
     */
    public void onFrame(byte[] data, int width, int height, int rotation, int fmt) {
        inputFrame(data, width, height, rotation, fmt);
    }
}
