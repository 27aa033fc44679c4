// Stand-in for MNUpdateAPK's path helper (shrunk com.maning.updatelibrary.b.c_2; the code names it only so):
// a(context, name) is where a downloaded file of that name is kept.
package com.maning.updatelibrary.b;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class c_2 {
    private c_2() {
    }

    public static String a(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
