// Stand-in for the FaceUnity renderer used on video calls (shrunk com.faceunity.beautycontrolview.b_2; the code names
// it only so): the beauty settings of BeautyRenderer; c() prepares it (surface created), d() frees it, a(bytes, w, h, rotation,
// camera) processes a call frame in place, which the stand-in leaves unchanged. a_2 is its builder (a(boolean)
// own GL context, a() build).
package com.faceunity.beautycontrolview;

import android.content.Context;

public class b_2 extends BeautyRenderer {
    private final boolean createEglContext;
    private boolean prepared;

    private b_2(Context context, boolean createEglContext) {
        super(context, 0);
        this.createEglContext = createEglContext;
    }

    public static class a_2 {
        private final Context context;
        private boolean createEglContext;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(boolean create) {
            createEglContext = create;
            return this;
        }

        public b_2 a() {
            return new b_2(context, createEglContext);
        }
    }

    @Override
    public void c() {
        prepared = true;
        released = false;
    }

    /** Frees it (surface destroyed). */
    public void d() {
        release();
    }

    public int a(byte[] data, int width, int height, int rotation, int cameraId) {
        return 0;
    }
}
