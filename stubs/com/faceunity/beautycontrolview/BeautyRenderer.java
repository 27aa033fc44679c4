// Stand-in for the FaceUnity beauty renderer (com.faceunity.beautycontrolview over the native Nama SDK, not served):
// keeps the beauty settings and passes every camera frame and texture through unchanged.
// Shrunk names called: b(int) setCameraFacing, d blur, e colour, f red, k cheek thin, j enlarge eye, i(int) face shape,
// a(Filter) setFilter, a(tex..) drawFrame, a(bytes..) onPreviewFrame, c() release; Builder a(int) inputTextureType, a() build.
package com.faceunity.beautycontrolview;

import android.content.Context;

import com.faceunity.beautycontrolview.model.Filter;

public class BeautyRenderer {
    protected final Context context;
    protected final int inputTextureType;
    protected int cameraFacing;
    protected float blurLevel, colorLevel, redLevel, cheekThin, enlargeEye;
    protected int faceShape;
    protected Filter filter;
    protected boolean released;

    protected BeautyRenderer(Context context, int inputTextureType) {
        this.context = context;
        this.inputTextureType = inputTextureType;
    }

    public static class Builder {
        private final Context context;
        private int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inputTextureType(int type) {
            inputTextureType = type;
            return this;
        }

        public BeautyRenderer build() {
            return new BeautyRenderer(context, inputTextureType);
        }

        public Builder a(int type) { return inputTextureType(type); }
        public BeautyRenderer a() { return build(); }
    }

    public void setCameraFacing(int facing) { cameraFacing = facing; }
    public void setBlurLevel(float level) { blurLevel = level; }
    public void setColorLevel(float level) { colorLevel = level; }
    public void setRedLevel(float level) { redLevel = level; }
    public void setCheekThin(float level) { cheekThin = level; }
    public void setEnlargeEye(float level) { enlargeEye = level; }
    public void setFaceShape(int shape) { faceShape = shape; }
    public void setFilter(Filter filter) { this.filter = filter; }

    /** Returns the texture to show: the input texture, unchanged. */
    public int drawFrame(int texId, int width, int height, float[] transformMatrix) {
        return texId;
    }

    /** True: the frame goes on to the stream unchanged. */
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs) {
        return true;
    }

    public void release() {
        released = true;
    }

    public void b(int facing) { setCameraFacing(facing); }
    public void d(float level) { setBlurLevel(level); }
    public void e(float level) { setColorLevel(level); }
    public void f(float level) { setRedLevel(level); }
    public void k(float level) { setCheekThin(level); }
    public void j(float level) { setEnlargeEye(level); }
    public void i(int shape) { setFaceShape(shape); }
    public void a(Filter filter) { setFilter(filter); }
    public int a(int texId, int width, int height, float[] matrix) { return drawFrame(texId, width, height, matrix); }
    public boolean a(byte[] data, int width, int height, int rotation, int format, long ts) {
        return onPreviewFrame(data, width, height, rotation, format, ts);
    }
    public void c() { release(); }
}
