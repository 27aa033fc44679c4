package com.ixdetec.bqmmsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Decoded emoji frames, kept by key up to a fixed number. */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    /**
     * LruCache counts entries here, not bytes: at most 200 drawables, whatever their size, with
     * the least recently used dropped first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(200);

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public BitmapDrawable get(String key) {
        return cache.get(key);
    }

    public void put(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
    }

    /**
     * Decodes the file scaled down by a power of two so that it is not much bigger than
     * bitmapSize, then scales it to cacheBitmapSize; null when the file cannot be read.
     */
    public static Bitmap decodeBitmap(String filePath, int bitmapSize, int cacheBitmapSize) {
        if (filePath == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass only reads the size and allocates no pixels.
        BitmapFactory.decodeFile(filePath, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= bitmapSize && bounds.outHeight / (sample * 2) >= bitmapSize) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return bitmap;
        // The output is always square, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, cacheBitmapSize, cacheBitmapSize, true);
    }
}
