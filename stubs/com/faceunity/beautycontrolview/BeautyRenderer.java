// Stand-in for the FaceUnity beauty renderer (com.faceunity.beautycontrolview over the native Nama SDK, not served):
// keeps the beauty settings and passes every camera frame and texture through unchanged.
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
}
