// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): camera settings.
// The stand-in device has a back and a front camera (ordinals 0 and 1, as the callers expect).
package com.qiniu.pili.droid.streaming;

import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum PREVIEW_SIZE_LEVEL { MEDIUM }

    public enum PREVIEW_SIZE_RATIO { RATIO_16_9 }

    public enum VIDEO_FILTER_TYPE { }

    public static class FaceBeautySetting {
    }

    private static final int CAMERA_COUNT = 2;

    private CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private boolean continuousFocus;
    private boolean recordingHint = true;
    private int resetTouchFocusDelayMs;
    private String focusMode;
    private boolean builtInFaceBeauty;
    private boolean previewAdaptToEncodingSize = true;
    private boolean captureCameraFrameOnly;
    private boolean frontCameraMirror;

    /**
     * This stub fixes the count at two whatever the device has, so BACK and FRONT always count as
     * present and CAMERA_FACING_3RD never does; the SDK asks the device's cameras instead.
     */
    public static boolean hasCameraFacing(CAMERA_FACING_ID id) {
        return id.ordinal() < CAMERA_COUNT;
    }

    public static int getNumberOfCameras() {
        return CAMERA_COUNT;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID id) {
        facingId = id;
        return this;
    }

    public CAMERA_FACING_ID getCameraFacingId() {
        return facingId;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int ms) {
        resetTouchFocusDelayMs = ms;
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        focusMode = mode;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        sizeRatio = ratio;
        return this;
    }

    public PREVIEW_SIZE_RATIO getPrvSizeRatio() {
        return sizeRatio;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        builtInFaceBeauty = enabled;
        return this;
    }

    public CameraStreamingSetting setPreviewAdaptToEncodingSize(boolean adapt) {
        previewAdaptToEncodingSize = adapt;
        return this;
    }

    public CameraStreamingSetting setCaptureCameraFrameOnly(boolean only) {
        captureCameraFrameOnly = only;
        return this;
    }

    public boolean isFrontCameraMirror() {
        return frontCameraMirror;
    }

    public int getStreamingPreviewCallbackFormat() {
        return PLFourCC.FOURCC_NV21;
    }
}
