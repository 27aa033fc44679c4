// Stand-in for Fresco's ImagePipelineConfig (com.facebook.imagepipeline.core; Fresco's native image pipeline cannot
// load here): keeps what the builder is given.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;

/**
 * The values are only kept, and the pipeline built here never reads them, so bitmap format,
 * downsampling, progressive JPEG and cache settings change nothing, whereas Fresco builds its
 * decoders and caches from them.
 */
public class ImagePipelineConfig {
    public final Context context;
    public final Bitmap.Config bitmapConfig;
    public final boolean downsampleEnabled;
    public final ProgressiveJpegConfig progressiveJpegConfig;
    public final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;
    public final DiskCacheConfig mainDiskCacheConfig;
    public final DiskCacheConfig smallImageDiskCacheConfig;

    private ImagePipelineConfig(Builder b) {
        context = b.context;
        bitmapConfig = b.bitmapConfig;
        downsampleEnabled = b.downsample;
        progressiveJpegConfig = b.progressive;
        memoryCacheParamsSupplier = b.supplier;
        mainDiskCacheConfig = b.mainDisk;
        smallImageDiskCacheConfig = b.smallDisk;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean downsample;
        private ProgressiveJpegConfig progressive;
        private Supplier<MemoryCacheParams> supplier;
        private DiskCacheConfig mainDisk;
        private DiskCacheConfig smallDisk;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setBitmapsConfig(Bitmap.Config config) { bitmapConfig = config; return this; }
        public Builder setDownsampleEnabled(boolean downsampleEnabled) { downsample = downsampleEnabled; return this; }
        public Builder setProgressiveJpegConfig(ProgressiveJpegConfig config) { progressive = config; return this; }
        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> s) { supplier = s; return this; }
        public Builder setMainDiskCacheConfig(DiskCacheConfig config) { mainDisk = config; return this; }
        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig config) { smallDisk = config; return this; }
        public ImagePipelineConfig build() { return new ImagePipelineConfig(this); }
    }
}
