package com.zenroro.club.sv.image;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/** Sizes of the image pipeline's bitmap memory cache: a quarter of the app's memory class. */
public class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    public BitmapCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // A quarter of the memory class in bytes. For example, a memory class of 256 gives 256 *
        // 1024 * 1024 / 4 = 67108864 bytes.
        int maxSize = Math.min(activityManager.getMemoryClass() * 1024 * 1024 / 4, Integer.MAX_VALUE);
        // The cache holds at most 256 bitmaps, and the other limits are left unbounded.
        return new MemoryCacheParams(maxSize, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
