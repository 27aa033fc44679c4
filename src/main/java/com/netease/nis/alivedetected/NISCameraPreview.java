/*
 * Connects a camera preview to the liveness check: each preview frame is passed to the
 * AliveDetector singleton with its size and the preview format kept by CameraPreview, and surface
 * creation tells the detector the preview is ready. The start-preview and surface-destroyed hooks
 * do nothing.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.netease.nis.alivedetected.camera.CameraPreview;

/**
 * The front-camera preview of a liveness check: every frame goes to AliveDetector.
 */
public class NISCameraPreview extends CameraPreview {
    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onPreviewFrame(Camera camera, byte[] data, int width, int height) {
        AliveDetector.getInstance().onFrame(data, width, height, previewFormat);
    }

    @Override
    protected void onStartPreview() {
    }

    @Override
    protected void onSurfaceCreated() {
        AliveDetector.getInstance().onPreviewSurfaceReady();
    }

    @Override
    protected void onSurfaceDestroyed() {
    }
}
