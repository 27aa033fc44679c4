/*
 * Walks the internal and external cache folders recursively, either summing file sizes for display
 * or deleting their contents while keeping the folders themselves.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache folders (internal and external). */
public class CacheUtils {

    /** The cache size for display, e.g. "1.5MB". */
    public static String getCacheSize(Context context) {
        // A missing external cache (null) counts as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) return size + "B";
        // Example: 1536 bytes gives "1.5KB"; Locale.US keeps the decimal separator a dot.
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
        return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
    }

    public static void clearCache(Context context) {
        // Passing false keeps the cache roots and deletes only what is inside them.
        delete(context.getCacheDir(), false);
        delete(context.getExternalCacheDir(), false);
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long n = 0;
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) n += sizeOf(k);
        return n;
    }

    private static void delete(File f, boolean self) {
        if (f == null || !f.exists()) return;
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k, true);
        // Children are removed first, since File.delete fails on a non-empty directory.
        if (self) f.delete();
    }
}
