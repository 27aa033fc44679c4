/*
 * Turns Android connectivity broadcasts into one of three codes for a single listener. register
 * installs a receiver on the application context, and on each broadcast the receiver reads the
 * active connection through NetworkUtils and reports none, Wi-Fi or mobile. Only one receiver is
 * held at a time, and register and unregister are synchronized on the class.
 */
package com.zenroro.club.sv.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Reports connection changes: 997 no network, 998 Wi-Fi, 999 mobile data. */
public class NetStateUtil {
    public static final int NET_NONE = 997;
    public static final int NET_WIFI = 998;
    public static final int NET_MOBILE = 999;

    public interface NetStateListener {
        void onNetStateChanged(int netState);
    }

    private static BroadcastReceiver receiver;

    public static synchronized void register(Context context, final NetStateListener listener) {
        // Drops any earlier receiver, so a second register replaces the first listener instead of
        // adding another.
        unregister(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int type = NetworkUtils.getNetworkType(c);
                // Any connected type other than Wi-Fi is reported as NET_MOBILE, whatever its
                // actual kind.
                listener.onNetStateChanged(type == -1 ? NET_NONE
                        : type == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE);
            }
        };
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            receiver = null;
        }
    }
}
