/*
 * Result callback for one captureFrame request, which ends with either a Bitmap or one of the two
 * codes below.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Bitmap;

public interface RTCFrameCapturedCallback {
    /**
     * These codes are separate from RTCErrorCode's values.
     */
    int ERROR_CODE_CAMERA_NOT_READY = 1;
    int ERROR_CODE_CAPTURING        = 2;

    void onFrameCaptureSuccess(Bitmap bitmap);

    /**
     * errorCode possible values:
     *  - ERROR_CODE_CAMERA_NOT_READY
     *  - ERROR_CODE_CAPTURING
     */
    void onFrameCaptureFailed(int errorCode);
}
