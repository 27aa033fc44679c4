/*
 * Defines shared storage paths under a love_club folder in external storage, fixed once when the
 * class loads, plus three changeable display strings.
 */
package com.zenroro.club.sv.common.config;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static String displayName = "酷直播";
    public static String displaySubtitle = "酷酷君";
    public static String extraPath = "";
    /**
     * Every directory below is built from this root and ends with a separator, so a file name can
     * be appended to it directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "love_club" + File.separator;

    public static final String downloadDir = rootDir + "download"
            + File.separator;
    public static final String imageDir = rootDir + "image" + File.separator;
    public static final String photoDir = rootDir + "photo" + File.separator;;
    public static final String videoDir = rootDir + "video" + File.separator;;
    /**
     * These two names are fixed, so everything that uses them reads and writes the same two files
     * inside videoDir.
     */
    public static final String trimmedVideoPath = videoDir + "trimmed.mp4";
    public static final String transcodedVideoPath = videoDir + "transcoded.mp4";
}
