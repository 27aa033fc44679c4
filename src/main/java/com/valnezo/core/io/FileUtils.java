/*
 * Builds paths for the SDK's files in a fixed subdirectory of the app's private files and cache
 * directories.
 */
package com.valnezo.core.io;

import android.content.Context;

import java.io.File;

/** Where the SDK keeps its files: under the app's files and cache directories. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Unlike the cache helpers this creates no directory, so the caller must make the parent
     * before writing.
     */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), "valnezo/" + name);
    }

    public static File cacheFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), "valnezo");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File cacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), "valnezo/" + name);
        dir.mkdirs();
        return dir;
    }
}
