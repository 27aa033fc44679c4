// Stand-in for Fresco's ImagePipeline (com.facebook.imagepipeline.core): images are shown through Glide here,
// so clearing the caches clears Glide's memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Disk caches are left alone, unlike Fresco's clearCaches, which also clears them.
 */
public class ImagePipeline {
    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    public void clearCaches() {
        if (context != null) Glide.get(context).clearMemory();
    }
}
