package com.netease.nim.uikit.common.util.string;

/** Text helpers of the input panels. */
public class StringUtil {

    /** text without spaces, tabs and line breaks. */
    public static String removeBlanks(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }

    /** Length counting a CJK (non-ASCII) character as two. */
    public static int counterChars(String text) {
        int n = 0;
        // text must not be null; any char from 128 up counts two, e.g. "ab中" counts 4.
        for (int i = 0; i < text.length(); i++) n += text.charAt(i) < 128 ? 1 : 2;
        return n;
    }

    /** "35%" of a fraction 0..1. */
    public static String getPercentString(float fraction) {
        return Math.round(fraction * 100) + "%";
    }
}
