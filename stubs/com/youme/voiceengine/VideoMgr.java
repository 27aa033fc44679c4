// Stand-in for the YouMe voice/video engine (native RTC engine, not served): video mixer. The stand-in mixes only the local picture: each frame fed to
// NativeEngine.inputVideoFrame comes back unchanged as the mixed frame.
package com.youme.voiceengine;

import java.util.HashMap;
import java.util.Map;

public final class VideoMgr {
    public interface VideoFrameCallback {
        void onVideoFrameCallback(String userId, byte[] data, int size, int width, int height, int fmt, long timestamp);

        void onVideoFrameMixed(byte[] data, int size, int width, int height, int fmt, long timestamp);
    }

    private static volatile VideoFrameCallback frameCallback;
    private static final Map<String, int[]> overlays = new HashMap<>();
    private static int mixWidth;
    private static int mixHeight;

    private VideoMgr() {
    }

    public static void setVideoFrameCallback(VideoFrameCallback callback) {
        frameCallback = callback;
    }

    static VideoFrameCallback getVideoFrameCallback() {
        return frameCallback;
    }

    public static synchronized void setMixVideoSize(int width, int height) {
        mixWidth = width;
        mixHeight = height;
    }

    public static synchronized void addMixOverlayVideo(String userId, int x, int y, int z, int width, int height) {
        overlays.put(userId, new int[]{x, y, z, width, height});
    }

    public static synchronized void removeMixOverlayVideo(String userId) {
        overlays.remove(userId);
    }
}
