// Stand-in for the Tencent XG push SDK (push service, not served): configuration; holds this install's device token (random, kept in private
// preferences once registerPush has run).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushConfig {
    private XGPushConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    static synchronized String createToken(Context context) {
        String token = prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).apply();
        }
        return token;
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
