// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): camera preview frame callback.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
