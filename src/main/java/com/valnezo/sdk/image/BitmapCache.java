/*
 * Holds decoded bitmaps in one process-wide LRU cache keyed by path, sized from the maximum heap.
 */
package com.valnezo.sdk.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 表情图片缓存
 * <p>
 * 缓存大小以 KB 计, 占用堆空间的 12.5%
 * </p>
 */
public class BitmapCache {

    /**
     * maxMemory times 0.000125 is maxMemory / 8000 units of 1000 bytes; with a 256 MB heap
     * (268,435,456 bytes) that is 33,554 units, about 33.5 MB.
     */
    final private static int size = (int) (Runtime.getRuntime().maxMemory() * 0.000125);

    private static LruCache<String, Bitmap> cache = new BitmapLruCache(size);

    public static void putBitmap(String path, Bitmap bmp) {
        // LruCache 不接受空值, 解码失败的图片不放入缓存
        if (bmp != null) {
            cache.put(path, bmp);
        }
    }

    public static Bitmap getBitmap(String path) {
        return cache.get(path);
    }

}
