// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): encoding profile.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum YuvFilterMode { Box, Linear }

    public enum BitrateAdjustMode { Manual, Auto }

    public enum H264Profile { BASELINE, MAIN }

    public enum ENCODING_ORIENTATION { LAND, PORT }

    public static class SendingBufferProfile {
        /**
         * All four arguments are ignored, so this stub keeps no sending-buffer thresholds and
         * setting one has no effect.
         */
        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
        }
    }

    public static class AudioProfile {
        public final int sampleRate;
        public final int reqBitrate;

        public AudioProfile(int sampleRate, int reqBitrate) {
            this.sampleRate = sampleRate;
            this.reqBitrate = reqBitrate;
        }
    }

    public static class VideoProfile {
        public final int reqFps;
        public final int reqBitrate;
        public final int maxKeyFrameInterval;
        public final H264Profile h264Profile;

        public VideoProfile(int reqFps, int reqBitrate, int maxKeyFrameInterval, H264Profile h264Profile) {
            this.reqFps = reqFps;
            this.reqBitrate = reqBitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
            this.h264Profile = h264Profile;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    public static class VideoEncodingSize {
        public final int width;
        public final int height;

        public VideoEncodingSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Statistics handed to StreamStatusCallback. */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private int videoQuality;
    private int audioQuality;
    private EncoderRCModes rcMode = EncoderRCModes.QUALITY_PRIORITY;
    private boolean fpsControllerEnabled;
    private boolean quicEnabled;
    private YuvFilterMode yuvFilterMode = YuvFilterMode.Box;
    private int pictureStreamingResourceId;
    private float pictureStreamingFps = 5;
    private SendingBufferProfile sendingBufferProfile;
    private BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.Auto;
    private int minAdaptiveBitrate;
    private int maxAdaptiveBitrate;
    private AVProfile avProfile;
    private ENCODING_ORIENTATION orientation = ENCODING_ORIENTATION.LAND;
    private VideoEncodingSize preferredSize;
    private URI publishUrl;

    /**
     * Like most setters here, this only stores the value. Apart from orientation, preferred size
     * and publish URL, no field is ever read back, so these settings change nothing, unlike the
     * SDK's encoder.
     */
    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enabled) {
        fpsControllerEnabled = enabled;
        return this;
    }

    public StreamingProfile setQuicEnable(boolean enabled) {
        quicEnabled = enabled;
        return this;
    }

    public StreamingProfile setYuvFilterMode(YuvFilterMode mode) {
        yuvFilterMode = mode;
        return this;
    }

    public StreamingProfile setPictureStreamingResourceId(int resId) {
        pictureStreamingResourceId = resId;
        return this;
    }

    public StreamingProfile setPictureStreamingFps(float fps) {
        pictureStreamingFps = fps;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setVideoAdaptiveBitrateRange(int min, int max) {
        minAdaptiveBitrate = min;
        maxAdaptiveBitrate = max;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION o) {
        orientation = o;
        return this;
    }

    public ENCODING_ORIENTATION getEncodingOrientation() {
        return orientation;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredSize = new VideoEncodingSize(width, height);
        return this;
    }

    /** The preferred size when one is set, else 640 wide at the given ratio. */
    public VideoEncodingSize getVideoEncodingSize(CameraStreamingSetting.PREVIEW_SIZE_RATIO ratio) {
        if (preferredSize != null) {
            return preferredSize;
        }
        // Without a preferred size this stub always returns 640x360 and ignores the ratio
        // argument, so a 4:3 ratio still gets 16:9. The SDK instead derives the size from the
        // ratio.
        return new VideoEncodingSize(640, 360);
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(url, "publish url needs a scheme and a host");
        }
        publishUrl = uri;
        return this;
    }

    URI getPublishUrl() {
        return publishUrl;
    }
}
