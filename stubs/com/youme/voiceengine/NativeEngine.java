// Stand-in for the YouMe voice/video engine (native RTC engine, not served): external audio/video input. Frames are accepted while the engine is
// initialised and the local user is in a channel, and are handed to the mix callbacks as they are.
package com.youme.voiceengine;

public final class NativeEngine {
    private NativeEngine() {
    }

    public static boolean inputVideoFrame(byte[] data, int size, int width, int height, int fmt, int rotation, int mirror, long timestamp) {
        if (!api.isInited() || !api.isInAnyChannel() || data == null) {
            return false;
        }
        VideoMgr.VideoFrameCallback cb = VideoMgr.getVideoFrameCallback();
        if (cb != null) {
            cb.onVideoFrameMixed(data, size, width, height, fmt, timestamp);
        }
        return true;
    }

    public static boolean inputAudioFrame(byte[] data, int size, long timestamp) {
        if (!api.isInited() || !api.isInAnyChannel() || data == null) {
            return false;
        }
        YouMeAudioCallbackInterface cb = AudioMgr.getAudioFrameCallback();
        if (cb != null) {
            cb.onAudioFrameMixed(data, size, timestamp);
        }
        return true;
    }

    public static void stopInputVideoFrame() {
    }
}
