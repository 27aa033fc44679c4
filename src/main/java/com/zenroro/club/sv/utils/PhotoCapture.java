package com.zenroro.club.sv.utils;

import android.content.Context;

import java.io.File;

/** The file that the camera app writes a new photo to (one per capture screen). */
public class PhotoCapture {
    private final String photoPath;

    public PhotoCapture(Context context) {
        // Falls back to internal cache when external storage is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The millisecond time gives each instance its own file; two made in the same millisecond
        // share a path.
        photoPath = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
