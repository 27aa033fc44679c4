/*
 * Decodes drawable resources through the kit's context, and rotates camera photos upright from
 * their EXIF orientation tag. The rotation returns the same bitmap instance when no turn is
 * needed, and a new one otherwise.
 */
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.netease.nim.uikit.api.NimUIKit;

/** Bitmaps of drawables and camera photos turned upright. */
public class ImageUtil {

    public static Bitmap getBitmapFromDrawableRes(int res) {
        return BitmapFactory.decodeResource(NimUIKit.getContext().getResources(), res);
    }

    /** bitmap rotated by the photo's EXIF orientation (as it is when it has none). */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        if (bitmap == null) return null;
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; flipped or transposed tags count as 0.
            // For example, a 90 degree tag turns a 400x300 bitmap into 300x400.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
            // not a JPEG with EXIF
        }
        if (degree == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degree);
        // The filter flag smooths the pixels during the rotation.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
