/*
 * Sends every log call to the Android log under one fixed tag through a shared instance. The
 * varargs methods join their parts into one message, and the throwable methods pass the throwable
 * so its stack trace is printed.
 */
package com.zenroro.club.sv.common.utils;

import android.util.Log;

/** The app's logger: one tag, every level; a throwable goes out with its stack trace. */
public class AppLogger {
    private static final String TAG = "LoveClub";
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Parts are appended with no separator, so debug("a", 1) logs "a1", and a null part appends
     * "null".
     */
    private static String text(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) b.append(p);
        return b.toString();
    }

    public void debug(Object... msg) {
        Log.d(TAG, text(msg));
    }

    public void d(Object... msg) {
        Log.d(TAG, text(msg));
    }

    public void info(Object... msg) {
        Log.i(TAG, text(msg));
    }

    public void warn(Object... msg) {
        Log.w(TAG, text(msg));
    }

    public void error(Object... msg) {
        Log.e(TAG, text(msg));
    }

    public void e(Object... msg) {
        Log.e(TAG, text(msg));
    }

    public void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * This tag argument only prefixes the message; the log tag stays TAG.
     */
    public void logError(String tag, Throwable t) {
        Log.e(TAG, tag + ": " + t, t);
    }
}
