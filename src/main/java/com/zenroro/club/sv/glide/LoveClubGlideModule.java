/*
 * A Glide module that sizes the memory and disk image caches when Glide is built, and gives a
 * static helper that drops the images held in memory.
 */
package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class LoveClubGlideModule implements GlideModule {

    /**
     * Sets the memory cache size and the "image_cache" disk cache.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cast applies before dividing, so this is 3/16 of the maximum heap: a 256 MiB heap
        // gives 256 / 4 / 4 * 3 = 48 MiB (50331648 bytes).
        final int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4 / 4 * 3;
        // LruResourceCache evicts the least recently used images once their total size goes past
        // this byte count.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // 80M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", 80000000L));
    }

    /**
     * Clearing image memory caches
     */
    public static void clearGlideMemory(Context context) {
        // Glide requires clearMemory to run on the main thread. The disk cache is left untouched.
        Glide.get(context).clearMemory();
    }

    /**
     * Registers no extra components.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
