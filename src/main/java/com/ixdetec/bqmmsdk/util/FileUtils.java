package com.ixdetec.bqmmsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.ixdetec.bqmmsdk.core.SdkContext;

public final class FileUtils {
    private FileUtils() {
    }

    /** True when the app's cache folder cannot be written, so nothing can be downloaded. */
    public static boolean isStorageUnavailable() {
        Context context = SdkContext.getInstance().getApplicationContext();
        // Before the SDK has a context, storage also counts as unavailable.
        return context == null || context.getCacheDir() == null || !context.getCacheDir().canWrite();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
