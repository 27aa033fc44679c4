package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The view a remote participant's video is rendered into; RTCVideoWindow attaches a user to it.
 */
public class RTCSurfaceView extends GLSurfaceView {
    /**
     * Both constructors only pass through to GLSurfaceView. Layout inflation uses the two-argument
     * one.
     */
    public RTCSurfaceView(Context context) {
        super(context);
    }

    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
