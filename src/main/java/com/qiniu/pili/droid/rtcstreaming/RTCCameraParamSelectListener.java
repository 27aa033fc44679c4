package com.qiniu.pili.droid.rtcstreaming;

import android.hardware.Camera;

import java.util.List;

/**
 * Lets the app pick the camera preview size and fps; null or -1 leaves the choice to the SDK.
 */
public interface RTCCameraParamSelectListener {
    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);
}
