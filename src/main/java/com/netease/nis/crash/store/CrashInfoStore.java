/*
 * Keeps one crash string in SharedPreferences under the key crash_info. getInstance must run
 * before the static getters and setters, because it is what assigns prefs. Only the first call's
 * context is used.
 */
package com.netease.nis.crash.store;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashInfoStore {
    private static CrashInfoStore instance;
    private static SharedPreferences prefs;

    private CrashInfoStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getCrashInfo() {
        // Null when nothing is stored.
        return prefs.getString("crash_info", null);
    }

    public static CrashInfoStore getInstance(Context context) {
        return getOrCreate(context, "nis_sp_crash");
    }

    private static CrashInfoStore getOrCreate(Context context, String name) {
        if (instance == null) {
            synchronized (CrashInfoStore.class) {
                if (instance == null) {
                    instance = new CrashInfoStore(context, name);
                }
            }
        }
        return instance;
    }

    public static void setCrashInfo(String crashInfo) {
        // commit writes synchronously, while clearCrashInfo uses apply, which writes in the
        // background.
        prefs.edit().putString("crash_info", crashInfo).commit();
    }

    public static void clearCrashInfo() {
        prefs.edit().remove("crash_info").apply();
    }
}
