// Stand-in for FaceUnity's FURenderer used on video calls (com.faceunity.beautycontrolview over the native Nama SDK,
// not served): the beauty settings of BeautyRenderer; onSurfaceCreated() prepares it, onSurfaceDestroyed() frees it,
// onDrawFrame(bytes, w, h, rotation, camera) processes a call frame in place, which the stand-in leaves unchanged.
package com.faceunity.beautycontrolview;

import android.content.Context;

public class FURenderer extends BeautyRenderer {
    private final boolean createEglContext;
    private boolean prepared;

    private FURenderer(Context context, boolean createEglContext) {
        super(context, 0);
        this.createEglContext = createEglContext;
    }

    public static class Builder {
        private final Context context;
        private boolean createEglContext;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder createEGLContext(boolean create) {
            createEglContext = create;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(context, createEglContext);
        }
    }

    public void onSurfaceCreated() {
        prepared = true;
        released = false;
    }

    public void onSurfaceDestroyed() {
        release();
    }

    public int onDrawFrame(byte[] data, int width, int height, int rotation, int cameraId) {
        return 0;
    }
}
