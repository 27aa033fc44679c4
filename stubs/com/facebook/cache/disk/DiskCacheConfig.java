// Stand-in for Fresco's DiskCacheConfig (com.facebook.cache.disk; Fresco's native image pipeline cannot load here).
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
    public final String baseDirectoryName;
    public final File baseDirectoryPath;
    public final long maxCacheSize;
    public final long maxCacheSizeOnLowDiskSpace;

    private DiskCacheConfig(Builder builder) {
        baseDirectoryName = builder.name;
        baseDirectoryPath = builder.path;
        maxCacheSize = builder.maxSize;
        maxCacheSizeOnLowDiskSpace = builder.lowDiskSize;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private String name = "image_cache";
        private File path;
        private long maxSize = 40L * 1024 * 1024;
        private long lowDiskSize = 10L * 1024 * 1024;

        Builder(Context context) {
            path = context.getApplicationContext() != null ? context.getApplicationContext().getCacheDir() : context.getCacheDir();
        }

        public Builder setBaseDirectoryName(String baseDirectoryName) { name = baseDirectoryName; return this; }
        public Builder setBaseDirectoryPath(File baseDirectoryPath) { path = baseDirectoryPath; return this; }
        public Builder setMaxCacheSize(long maxCacheSize) { maxSize = maxCacheSize; return this; }
        public Builder setMaxCacheSizeOnLowDiskSpace(long maxCacheSizeOnLowDiskSpace) { lowDiskSize = maxCacheSizeOnLowDiskSpace; return this; }
        public DiskCacheConfig build() { return new DiskCacheConfig(this); }
    }
}
