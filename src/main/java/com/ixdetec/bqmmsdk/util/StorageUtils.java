package com.ixdetec.bqmmsdk.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** A folder under the app's cache, created when missing. */
    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs is ignored, so the returned folder may not exist if creation
        // failed.
        dir.mkdirs();
        return dir;
    }
}
