// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): preview texture hooks.
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height, float[] transformMatrix);
}
