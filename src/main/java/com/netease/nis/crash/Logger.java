/*
 * Writes debug messages to the Android log under the tag NISReport.
 */
package com.netease.nis.crash;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.d("NISReport", message);
    }
}
