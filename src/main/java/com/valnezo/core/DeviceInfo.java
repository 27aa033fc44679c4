package com.valnezo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

/** Device and host app details sent with every request; init must run first. */
public final class DeviceInfo {

    private static Context context;
    private static String deviceNo;

    private DeviceInfo() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static String getDeviceNo() {
        // Looked up once and then cached. Before init nothing is cached, so a later call looks
        // again.
        if (deviceNo == null && context != null) {
            deviceNo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null.
        return deviceNo == null ? "" : deviceNo;
    }

    /** The app's label, or null before init or when it has none. */
    public static String getAppName() {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    public static String getPackageName() {
        // Empty before init, the same as getDeviceNo.
        return context == null ? "" : context.getPackageName();
    }
}
