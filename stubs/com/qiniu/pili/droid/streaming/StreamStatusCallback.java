// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): stream statistics callback.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
