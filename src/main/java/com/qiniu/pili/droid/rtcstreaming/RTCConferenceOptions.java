package com.qiniu.pili.droid.rtcstreaming;

/**
 * Encoding settings of the conference stream. The size level picks the short side (240 px plus
 * 40 px a level, at most 1080) and the ratio gives the long side, rounded to a multiple of 16.
 * Width is the long side; the engine swaps the two for portrait.
 */
public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_ORIENTATION {
        LAND, PORT
    }

    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_4_3, RATIO_16_9
    }

    private VIDEO_ENCODING_ORIENTATION orientation = VIDEO_ENCODING_ORIENTATION.PORT;
    private VIDEO_ENCODING_SIZE_RATIO sizeRatio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private int sizeLevel = 6;
    private int fps = 20;
    private int minBitrate = 300 * 1024;
    private int maxBitrate = 800 * 1024;
    private int statsInterval = 1000;
    private boolean hwCodecEnabled;

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        sizeRatio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        // A negative level becomes 0, the 240 px minimum.
        sizeLevel = Math.max(0, level);
    }

    public void setVideoEncodingOrientation(VIDEO_ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
    }

    public VIDEO_ENCODING_ORIENTATION getVideoEncodingOrientation() {
        return orientation;
    }

    public int getVideoEncodingHeight() {
        // Every level from 21 up gives 1080 (240 + 40 * 21 = 1080).
        return Math.min(1080, 240 + 40 * sizeLevel);
    }

    public int getVideoEncodingWidth() {
        int height = getVideoEncodingHeight();
        // Integer maths: level 6 gives 480, and 480 * 16 / 9 = 853, which rounds up to 864; at 4:3
        // it gives 640.
        int width = sizeRatio == VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9 ? height * 16 / 9 : height * 4 / 3;
        // Rounds up to the next multiple of 16.
        return (width + 15) / 16 * 16;
    }

    public void setVideoEncodingFps(int fps) {
        this.fps = fps;
    }

    public int getVideoEncodingFps() {
        return fps;
    }

    public void setVideoBitrateRange(int min, int max) {
        // min and max are stored as given, without checks.
        minBitrate = min;
        maxBitrate = max;
    }

    public int getMinVideoBitrate() {
        return minBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxBitrate;
    }

    /**
     * Milliseconds between stream stats reports; the default is one second.
     */
    public void setStreamStatsInterval(int intervalMs) {
        statsInterval = intervalMs;
    }

    public int getStreamStatsInterval() {
        return statsInterval;
    }

    public void setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }
}
