package com.zenroro.club.sv.common.utils;

/** Debug log lines of the media views (the app's logger at debug level). */
public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Goes out under the app tag at debug level, like AppLogger.debug.
     */
    public void log(String msg) {
        AppLogger.getInstance().debug(msg);
    }
}
