/*
 * Finds a "loveclub" folder under the public Pictures directory and creates it when it is absent.
 * Before FROYO the folder goes under the external storage root instead. Paths for new files are
 * built inside it. If the folder cannot be resolved or created, the external storage root is used.
 */
package com.zenroro.club.sv.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
* <p><strong>File Utils</strong></p>
*/
public class FileUtils {

    public static File getPicturesDir() {
        File picturesDirFile = null;
        // The public Pictures directory API exists only from FROYO on, so older platforms use the
        // storage root as the parent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            picturesDirFile = Environment.getExternalStorageDirectory();
        } else {
            picturesDirFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (picturesDirFile == null) {
            return Environment.getExternalStorageDirectory();
        }
        File dirFile = new File(picturesDirFile, "loveclub");
        if (dirFile.exists()) {
            return dirFile;
        }
        if (dirFile.isFile()) {
            dirFile.delete();
        }
        // create folder
        if (dirFile.mkdirs()) {
            return dirFile;
        }
        // create failed, still return the external storage dir.
        return Environment.getExternalStorageDirectory();
    }

    public static File newEditImageFile() {
        // The name carries the current millisecond time; for example, a time of 123 gives
        // "edite123.jpg". The file itself is not created here.
        return getFileInPicturesDir("edite" + System.currentTimeMillis() + ".jpg");
    }

    public static File getFileInPicturesDir(String fileName) {
        File picturesDir = getPicturesDir();
        // Returns null instead of a path when the resolved directory does not exist, so callers
        // must check the result.
        if (picturesDir == null || !picturesDir.exists()) {
            return null;
        }
        return new File(picturesDir, fileName);
    }

}
