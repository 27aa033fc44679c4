/*
 * A shared instance that answers connection questions for the context held in AppContext by
 * delegating to NetworkUtils. Before AppContext.init runs, the context is null and both answers
 * are false.
 */
package com.zenroro.club.sv.glide;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.msg.AppContext;

/** Whether the device is online and on Wi-Fi (picks the image quality to load). */
public class NetworkStateHelper {
    private static final NetworkStateHelper INSTANCE = new NetworkStateHelper();

    public static NetworkStateHelper getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppContext.getContext();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context());
    }

    public boolean isWifiConnected() {
        // Counts as Wi-Fi only when Wi-Fi is the active, connected network.
        return NetworkUtils.getNetworkType(context()) == ConnectivityManager.TYPE_WIFI;
    }
}
