/*
 * Decodes an image file with a power-of-two sample size chosen so each side fits within twice the
 * screen's size, and optionally within 2048 px.
 */
package com.netease.nim.uikit.common.util.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes image files at about the screen's size. */
public class BitmapDecoder {

    public static Bitmap decodeSampledForDisplay(String path) {
        return decodeSampledForDisplay(path, true);
    }

    /** withTextureLimit keeps each side under 2048 px as well. */
    public static Bitmap decodeSampledForDisplay(String path, boolean withTextureLimit) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the image size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Returns null when the file cannot be read as an image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int maxW = Resources.getSystem().getDisplayMetrics().widthPixels;
        int maxH = Resources.getSystem().getDisplayMetrics().heightPixels;
        int sample = 1;
        // For example, a 4000x3000 image on a 1080x1920 screen: 4000 > 2160 forces sample 2, which
        // gives 2000x1500, within both limits.
        while (opts.outWidth / sample > maxW * 2 || opts.outHeight / sample > maxH * 2
                || (withTextureLimit && (opts.outWidth / sample > 2048 || opts.outHeight / sample > 2048))) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
