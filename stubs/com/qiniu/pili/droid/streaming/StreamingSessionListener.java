// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): session listener (camera parameter choice, restart and audio-failure handling).
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);
}
