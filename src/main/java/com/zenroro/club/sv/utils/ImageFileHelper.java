package com.zenroro.club.sv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/** Loads an image file scaled down to about the screen size. */
public class ImageFileHelper {
    private final Context context;

    public ImageFileHelper(Context context) {
        this.context = context;
    }

    /** The decoded bitmap, or null when the file is missing or not an image. */
    public Bitmap loadBitmapFromPath(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles while the halved image still covers the screen in both sides. Example: 4320x7680
        // on 1080x1920 stops at 4, giving 1080x1920.
        while (opts.outWidth / (sample * 2) >= dm.widthPixels && opts.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
