package com.netease.nis.alivedetected.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public final class CameraUtils {
    // Prefers a size whose aspect ratio is close to the target and whose height is closest to the
    // target width; falls back to the closest height regardless of aspect ratio.
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> list, int width, int height) {
        Camera.Size size = null;
        if (list == null) {
            return null;
        }
        for (Camera.Size supportedSize : list) {
            Log.d("CameraPreview", "camera support size width:" + supportedSize.width + " height:" + supportedSize.height);
        }
        double measuredHeight = (double) height;
        // The view ratio is height over width while candidates use width over height, because
        // candidate height is matched against view width. Example: a 1080x1920 view gives 1.78;
        // 1920x1080 matches with height difference 0 and beats 1280x720, which differs by 360.
        double targetRatio = measuredHeight / ((double) width);
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size candidate : list) {
            // Ratios within 0.2 of the target count as matching; strict less-than keeps the first
            // of equally close sizes.
            if (!(Math.abs((((double) candidate.width) / ((double) candidate.height)) - targetRatio) > 0.2d) && ((double) Math.abs(candidate.height - width)) < minDiff) {
                size = candidate;
                minDiff = Math.abs((double) (candidate.height - width));
            }
        }
        // An empty list leaves size null, and null is returned.
        if (size == null) {
            double minAnyDiff = Double.MAX_VALUE;
            for (Camera.Size candidate : list) {
                if (((double) Math.abs(candidate.height - width)) < minAnyDiff) {
                    minAnyDiff = Math.abs((double) (candidate.height - width));
                    size = candidate;
                }
            }
        }
        return size;
    }
}
