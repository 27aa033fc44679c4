// Stand-in for Fresco's DiskCacheConfig (shrunk com.facebook.b.b.c_2; the code names it only so): a(Context) is
// newBuilder; builder a(String) base directory name, a(File) base directory path, a(long) max size, b(long) max size
// on low disk space, a() build.
package com.facebook.b.b;

import android.content.Context;

import java.io.File;

public class c_2 {
    public final String baseDirectoryName;
    public final File baseDirectoryPath;
    public final long maxCacheSize;
    public final long maxCacheSizeOnLowDiskSpace;

    private c_2(a builder) {
        baseDirectoryName = builder.name;
        baseDirectoryPath = builder.path;
        maxCacheSize = builder.maxSize;
        maxCacheSizeOnLowDiskSpace = builder.lowDiskSize;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public static class a {
        private String name = "image_cache";
        private File path;
        private long maxSize = 40L * 1024 * 1024;
        private long lowDiskSize = 10L * 1024 * 1024;

        a(Context context) {
            path = context.getApplicationContext() != null ? context.getApplicationContext().getCacheDir() : context.getCacheDir();
        }

        public a a(String baseDirectoryName) { name = baseDirectoryName; return this; }
        public a a(File baseDirectoryPath) { path = baseDirectoryPath; return this; }
        public a a(long maxCacheSize) { maxSize = maxCacheSize; return this; }
        public a b(long maxCacheSizeOnLowDiskSpace) { lowDiskSize = maxCacheSizeOnLowDiskSpace; return this; }
        public c_2 a() { return new c_2(this); }
    }
}
