package com.ixdetec.baseframe.utils;

import android.util.Log;

/** Debug log of the keyboard SDK. */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d("BQMM", String.valueOf(message));
    }
}
