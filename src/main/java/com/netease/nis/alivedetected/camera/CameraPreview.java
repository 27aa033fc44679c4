/*
 * Shows the first front-facing camera's preview on this SurfaceView and hands each frame, with its
 * size, to a subclass on a background thread. startPreview opens and configures the camera on
 * first use, starts a HandlerThread and then calls onStartPreview. The camera callback puts each
 * frame into a shared Bundle and posts it to that thread, whose handler calls the abstract
 * onPreviewFrame. Later surface size changes restart the preview on the same holder. Surface
 * destruction stops the preview, releases the camera and quits the thread.
 */
package com.netease.nis.alivedetected.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public abstract class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * openCamera replaces this with the format the camera parameters report, so subclasses see the
     * real frame format after startPreview.
     */
    protected int previewFormat = ImageFormat.NV21;


    private Camera camera;
    /**
     * Stays true until the first surfaceChanged, which follows surface creation and leaves the
     * camera alone; every later call restarts the preview.
     */
    private boolean firstSurfaceChange = true;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * One Bundle is reused for every frame message, and each frame overwrites its "data" entry.
     */
    private Bundle frameBundle = new Bundle();
    private Camera.Parameters parameters;
    private SurfaceHolder surfaceHolder;

    protected abstract void onPreviewFrame(Camera camera, byte[] data, int width, int height);

    protected abstract void onStartPreview();

    protected abstract void onSurfaceCreated();

    protected abstract void onSurfaceDestroyed();

    public CameraPreview(Context context) {
        super(context);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initHolder();
    }

    private void initHolder() {
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        // The push-buffer type is needed for camera preview on old Android versions and ignored on
        // newer ones.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens the camera, sets its display orientation and preview size, registers this view for
     * frames and binds the holder; returns null when opening throws.
     */
    private Camera openCamera() {
        int cameraId;
        int degrees;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int index = 0;
        // Look for the front-facing camera.
        while (true) {
            if (index >= Camera.getNumberOfCameras()) {
                // No front-facing camera exists, and -1 is passed on to Camera.open.
                cameraId = -1;
                break;
            }
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = index;
                break;
            }
            index++;
        }
        try {
            this.camera = Camera.open(cameraId);
            Log.d("CameraPreview", "frontCameraId:" + String.valueOf(cameraId));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("CameraPreview", "open camera failed:" + e.getMessage());
            return null;
        }
        Context context = getContext();
        Camera openedCamera = this.camera;
        Camera.CameraInfo openedInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, openedInfo);
        int displayOrientation;
        // The display rotation in degrees, used to turn the sensor orientation into a display
        // orientation.
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // Front camera, mirrored. For example, sensor 270 with rotation 90 gives (360 - 360 % 360)
        // % 360 = 0, and with rotation 0 it gives 90.
        if (openedInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - ((openedInfo.orientation + degrees) % 360)) % 360;
        } else {
            // Back camera. Adding 360 before the modulo keeps the result in 0..359; sensor 90 with
            // rotation 270 gives (90 - 270 + 360) % 360 = 180.
            displayOrientation = ((openedInfo.orientation - degrees) + 360) % 360;
        }
        Log.e("preview", "result is" + String.valueOf(displayOrientation));
        openedCamera.setDisplayOrientation(displayOrientation);
        this.parameters = this.camera.getParameters();
        // The choice uses the measured size, which is 0 before the view's first layout pass.
        Camera.Size optimalPreviewSize = CameraUtils.getOptimalPreviewSize(this.parameters.getSupportedPreviewSizes(), getMeasuredWidth(), getMeasuredHeight());
        Log.d("CameraPreview", "surfaceview width:" + getWidth() + " surfaceview height:" + getHeight() + " choose width:" + optimalPreviewSize.width + " choose height:" + optimalPreviewSize.height);
        this.parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        this.camera.setParameters(this.parameters);
        this.previewFormat = this.parameters.getPreviewFormat();
        this.camera.setPreviewCallback(this);
        try {
            this.camera.setPreviewDisplay(this.surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CameraPreview", "setPreviewDisplay failed:" + e.getMessage());
        }
        return this.camera;

    }

    // Hands each frame to the worker thread.
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // Frames are dropped until startPreview has created the handler.
        if (this.frameBundle != null && this.handler != null) {
            this.frameBundle.putByteArray("data", data);
            Message message = Message.obtain();
            message.setData(this.frameBundle);
            // After stopPreview quits the thread, isAlive turns false and frames stop being
            // posted.
            if (this.handlerThread != null && this.handlerThread.isAlive()) {
                this.handler.sendMessage(message);
            }
        }
    }

    /**
     * Opens the camera on the first call or restarts an existing preview, then creates a new
     * worker thread and handler before notifying the subclass.
     */
    public void startPreview() {
        Log.d("CameraPreview", "==============startPreview==============");
        if (this.camera == null) {
            this.camera = openCamera();
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } else {
            this.camera.stopPreview();
            this.camera.startPreview();
        }
        this.handlerThread = new HandlerThread("work");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                if (message != null) {
                    byte[] byteArray = message.getData().getByteArray("data");
                    if (byteArray != null) {
                        // Width and height come from the parameters set in openCamera, so they
                        // match the size of the frame buffer.
                        CameraPreview.this.onPreviewFrame(CameraPreview.this.camera, byteArray, CameraPreview.this.parameters.getPreviewSize().width, CameraPreview.this.parameters.getPreviewSize().height);
                    }
                }
            }
        };
        onStartPreview();
    }

    /**
     * Quits the worker first so no more frames are posted, then clears the callback and releases
     * the camera; nulling camera makes the next startPreview reopen it.
     */
    public void stopPreview() {
        Log.d("CameraPreview", "==============stopPreview==============");
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("CameraPreview", "==============surfaceChanged==============");
        // Skipped on the first change after creation and whenever the holder has no surface.
        if (!this.firstSurfaceChange && this.surfaceHolder.getSurface() != null) {
            try {
                // Any failure while stopping is swallowed so the restart below still runs.
                this.camera.stopPreview();
            } catch (Exception e) {
            }
            try {
                if (this.camera != null) {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                    this.camera.setPreviewCallback(this);
                    this.camera.startPreview();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.firstSurfaceChange = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("CameraPreview", "==============surfaceCreated==============");
        onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("CameraPreview", "==============surfaceDestroyed==============");
        // The camera is released whenever the surface goes away, so a new surface needs another
        // startPreview.
        stopPreview();
        onSurfaceDestroyed();
    }
}
