/*
 * Reads the active connection from the system ConnectivityManager. The other three methods are
 * aliases over getNetworkType, where -1 covers a null context, a missing manager or no connected
 * network.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The connection state: -1 none, else the ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...). */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        if (context == null) return -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, so -1 is returned.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
