// Stand-in for MNUpdateAPK's path helper in its utils (com.maning.updatelibrary, JitPack only, not served):
// getDownloadFilePath(context, name) is where a downloaded file of that name is kept.
package com.maning.updatelibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class MNUtils {
    private MNUtils() {
    }

    public static String getDownloadFilePath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
