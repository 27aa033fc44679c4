/*
 * Thin wrappers over android.util.Log for five levels. Each level has a plain-message form, a form
 * that takes a Throwable, and a format form that uses Locale.US. Every level flag is a constant
 * copy of DebugFlags.ENABLED, so that one switch turns all levels on or off together.
 */
package com.ksyun.media.player.log;

import android.util.Log;

import java.util.Locale;

/**
 * @detail : 日志工具类
 */
public class Logger {
    // error
    public static final boolean errorEnabled = DebugFlags.ENABLED;

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * When the third argument is a Throwable, Java picks this overload over the format one. So
     * error(tag, "%s", ex) logs the raw text with a stack trace instead of formatting it.
     */
    public static void error(String tag, String msg, Throwable t) {
        if (errorEnabled) {
            Log.e(tag, msg, t);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (errorEnabled) {
            // Locale.US keeps number formatting the same on every device, e.g. %.2f with 1.5 gives
            // 1.50 under any device locale.
            Log.e(tag, String.format(Locale.US, format, args));
        }
    }
    // ~error

    // info
    public static final boolean infoEnabled = DebugFlags.ENABLED;

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (infoEnabled) {
            Log.i(tag, msg, t);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (infoEnabled) {
            Log.i(tag, String.format(Locale.US, format, args));
        }
    }
    // ~info

    // warn
    public static final boolean warnEnabled = DebugFlags.ENABLED;

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (warnEnabled) {
            Log.w(tag, msg, t);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (warnEnabled) {
            Log.w(tag, String.format(Locale.US, format, args));
        }
    }
    // ~warn

    // debug
    public static final boolean debugEnabled = DebugFlags.ENABLED;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (debugEnabled) {
            Log.d(tag, String.format(Locale.US, format, args));
        }
    }
    // ~debug

    // verbose
    public static final boolean verboseEnabled = DebugFlags.ENABLED;

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if (verboseEnabled) {
            Log.v(tag, msg, t);
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        if (verboseEnabled) {
            Log.v(tag, String.format(Locale.US, format, args));
        }
    }
    // ~verbose

    public static void printError(Throwable t) {
        // This writes to standard error through printStackTrace, not through Log, so no level flag
        // controls it.
        t.printStackTrace();
    }

    /**
     * Prints the direct cause's stack trace when there is one, else the throwable's own.
     * printStackTrace still lists any causes nested below the one chosen.
     */
    public static void printCause(Throwable t) {
        Throwable cause = t.getCause();
        if(cause != null) {
            printError(cause);
        } else {
            printError(t);
        }
    }
}
