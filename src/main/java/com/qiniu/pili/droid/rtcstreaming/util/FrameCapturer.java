/*
 * Turns one requested frame into a snapshot. setCapturing arms the capture with a callback; the
 * next inputFrame takes that callback and disarms it inside the lock, so only one frame is
 * delivered per request. The frame is then converted from YUV to ARGB, rotated if needed, and
 * passed on outside the lock.
 */
package com.qiniu.pili.droid.rtcstreaming.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.qiniu.pili.droid.rtcstreaming.RTCFrameCapturedCallback;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

/**
 * Takes one snapshot: after setCapturing(true, callback) the next NV21 or I420 frame is turned into
 * a bitmap, turned upright by its rotation, and handed to the callback.
 */
public class FrameCapturer {
    /**
     * Volatile so isCapturing can be read from other threads without taking the lock.
     */
    private volatile boolean capturing;
    private RTCFrameCapturedCallback callback;

    public boolean isCapturing() {
        return capturing;
    }

    public synchronized void setCapturing(boolean capturing, RTCFrameCapturedCallback callback) {
        this.capturing = capturing;
        this.callback = callback;
    }

    public void inputFrame(byte[] data, int width, int height, int rotation, int fmt) {
        RTCFrameCapturedCallback target;
        // The check and the clearing happen together, so two frames arriving at once cannot both
        // be delivered.
        synchronized (this) {
            if (!capturing || callback == null) {
                return;
            }
            target = callback;
            capturing = false;
            callback = null;
        }
        Bitmap bitmap = toBitmap(data, width, height, fmt == PLFourCC.FOURCC_I420);
        // Rotations that are multiples of 360, such as 0 or 360, skip the extra bitmap copy.
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        target.onFrameCaptureSuccess(bitmap);
    }

    private static Bitmap toBitmap(byte[] data, int width, int height, boolean i420) {
        // Each output pixel is computed from its luma byte and the chroma pair shared with its 2x2
        // block.
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = data[y * width + x] & 0xFF;
                int u, v;
                if (i420) {
                    // I420 stores a full U plane and then a full V plane, each a quarter of the Y
                    // plane. For example, width 4 and height 2 give frame 8; pixel (3,1) gets c =
                    // 1, so U is at 9 and V at 11.
                    int c = (y / 2) * (width / 2) + x / 2;
                    u = (data[frame + c] & 0xFF) - 128;
                    v = (data[frame + frame / 4 + c] & 0xFF) - 128;
                } else {
                    // NV21 stores interleaved V,U pairs after the Y plane, one chroma row for
                    // every two pixel rows; x & ~1 points at the pair's first byte. For the same
                    // pixel, c = 10, so V is at 10 and U at 11.
                    int c = frame + (y / 2) * width + (x & ~1);
                    v = (data[c] & 0xFF) - 128;
                    u = (data[c + 1] & 0xFF) - 128;
                }
                // YUV to RGB with the usual coefficients; each channel is clamped, since the sums
                // can fall outside 0..255.
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Limits a channel to 0..255 so it fits into its 8 bits of the ARGB word.
     */
    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
