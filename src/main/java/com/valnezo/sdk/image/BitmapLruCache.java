/*
 * LRU cache of bitmaps whose entries are weighed in units of 1000 bytes of bitmap memory; removal
 * passes through a separate hook that forwards to LruCache's default.
 */
package com.valnezo.sdk.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

/**
 * 位图缓存
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
            Bitmap newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    /**
     * Uses integer division, so a bitmap of 4,000,000 bytes counts 4000 and one under 1000 bytes
     * counts 0. From API 19 the allocation size is used, which can exceed the pixel data size for
     * a reused bitmap.
     */
    @SuppressLint("NewApi")
    protected int bitmapSize(String key, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount() / 1000;
        } else {
            return bitmap.getByteCount() / 1000;
        }
    }

    protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue,
            Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
