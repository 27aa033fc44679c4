// Stand-in for the NetEase IM SDK (NIM): entry point; init logs in with saved credentials, getService hands out
// the services of the in-memory hub (com.netease.nimlib.NimHub).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimHub.init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimHub.service(clazz);
    }

    public static StatusCode getStatus() {
        return NimHub.status;
    }

    public static void toggleNotification(boolean on) {
        NimHub.notify = on;
    }
}
