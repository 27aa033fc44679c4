package com.qiniu.pili.droid.rtcstreaming.util;

import android.util.Log;

/**
 * Logging of the RTC SDK at android.util.Log priorities; messages below the level set with
 * setLevel (INFO by default) are dropped.
 */
public final class RtcLogger {
    /**
     * DEFAULT and logger are the same instance. The level is static, so it applies to every
     * instance.
     */
    public static final RtcLogger DEFAULT = new RtcLogger();
    public static final RtcLogger logger = DEFAULT;
    /**
     * Compared with android.util.Log priorities, which rise from VERBOSE to ERROR. Setting ERROR
     * keeps only error, and a higher value silences everything.
     */
    private static volatile int level = Log.INFO;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public void verbose(String tag, String msg) {
        if (level <= Log.VERBOSE) Log.v(tag, msg);
    }

    public void debug(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }
}
