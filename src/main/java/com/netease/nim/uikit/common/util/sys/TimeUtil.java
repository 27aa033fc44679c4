package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times and durations as the chat screens show them. */
public class TimeUtil {

    /** "mm:ss" of a duration in milliseconds (hours added when there are any). */
    public static String formatTime(long millis) {
        // Negative durations show as 00:00; e.g. 65000 ms gives "01:05", and 3725000 ms is 3725 s,
        // shown as "1:02:05".
        long s = Math.max(0, millis / 1000);
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** "mm:ss" (or "h:mm:ss") of a duration in seconds. */
    public static String secToTime(int seconds) {
        return formatTime(seconds * 1000L);
    }

    /** Whole seconds of a duration in milliseconds, rounded to the nearest. */
    public static long getSecondsByMilliseconds(long millis) {
        // Rounds half up: 1500 ms gives 2, 1499 ms gives 1.
        return Math.round(millis / 1000.0);
    }

    public static String getDateString(long millis) {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    public static String getTimeString(long millis) {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date(millis));
    }

    /** Midnight of today, in milliseconds. */
    public static long getTodayStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isToday(long millis) {
        // Today runs from local midnight for 24 hours.
        return millis >= getTodayStartTime() && millis < getTodayStartTime() + 24 * 3600 * 1000L;
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, else the date (with the time unless abbreviated). */
    public static String getTimeShowString(long millis, boolean abbreviate) {
        long today = getTodayStartTime();
        Date d = new Date(millis);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
        if (millis >= today) return time;
        // Yesterday is the 24 hours before today's midnight; times in the future count as today.
        if (millis >= today - 24 * 3600 * 1000L) return abbreviate ? "昨天" : "昨天 " + time;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
        return abbreviate ? date : date + " " + time;
    }
}
