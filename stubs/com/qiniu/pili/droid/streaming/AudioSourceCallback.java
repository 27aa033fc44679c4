// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): captured-audio callback.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
