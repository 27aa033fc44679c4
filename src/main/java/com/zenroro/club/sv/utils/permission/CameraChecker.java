package com.zenroro.club.sv.utils.permission;

import android.content.Context;
import android.hardware.Camera;

/** Probes the camera directly (devices before runtime permissions): open it and release it. */
public class CameraChecker {

    public static boolean isCameraAvailable(Context context) {
        Camera camera = null;
        try {
            // Any exception from opening the camera or round-tripping its parameters counts as no
            // access.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Released on every path, so the probe never leaves the camera held open.
            if (camera != null) camera.release();
        }
    }

    public static boolean hasPermission(Context context) {
        return isCameraAvailable(context);
    }
}
