// Stand-in for Fresco's ImagePipelineConfig (shrunk com.facebook.imagepipeline.e.h; the code names it only so):
// a(Context) is newBuilder; builder a(Bitmap.Config), a(boolean) downsample, a(ProgressiveJpegConfig),
// a(Supplier) bitmap memory cache params, a(DiskCacheConfig) main disk cache, b(DiskCacheConfig) small image disk cache, a() build.
package com.facebook.imagepipeline.e;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.b.b.c_2;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.g.d_2;

public class h {
    public final Context context;
    public final Bitmap.Config bitmapConfig;
    public final boolean downsampleEnabled;
    public final d_2 progressiveJpegConfig;
    public final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;
    public final c_2 mainDiskCacheConfig;
    public final c_2 smallImageDiskCacheConfig;

    private h(a b) {
        context = b.context;
        bitmapConfig = b.bitmapConfig;
        downsampleEnabled = b.downsample;
        progressiveJpegConfig = b.progressive;
        memoryCacheParamsSupplier = b.supplier;
        mainDiskCacheConfig = b.mainDisk;
        smallImageDiskCacheConfig = b.smallDisk;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public static class a {
        private final Context context;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean downsample;
        private d_2 progressive;
        private Supplier<MemoryCacheParams> supplier;
        private c_2 mainDisk;
        private c_2 smallDisk;

        a(Context context) {
            this.context = context;
        }

        public a a(Bitmap.Config config) { bitmapConfig = config; return this; }
        public a a(boolean downsampleEnabled) { downsample = downsampleEnabled; return this; }
        public a a(d_2 config) { progressive = config; return this; }
        public a a(Supplier<MemoryCacheParams> s) { supplier = s; return this; }
        public a a(c_2 config) { mainDisk = config; return this; }
        public a b(c_2 config) { smallDisk = config; return this; }
        public h a() { return new h(this); }
    }
}
