// Stand-in for the YouMe voice/video engine (native RTC engine, not served): native library loader and context holder (nothing native is loaded).
package com.youme.voiceengine.mgr;

import android.content.Context;

public final class YouMeManager {
    private static String soName;
    private static Context context;

    private YouMeManager() {
    }

    public static void setSOName(String name) {
        soName = name;
    }

    public static boolean Init(Context ctx) {
        context = ctx.getApplicationContext();
        return true;
    }

    public static void Uninit() {
        context = null;
    }
}
