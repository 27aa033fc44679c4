/*
 * Formats a byte count with one decimal in units of 1024, using the US locale.
 */
package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

/** File sizes for display. */
public class FileUtil {

    /** "512B", "1.5KB", "2.3MB" or "1.1GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        // For example, 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.5KB".
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024);
        return String.format(Locale.US, "%.1fGB", size / 1024.0 / 1024 / 1024);
    }
}
