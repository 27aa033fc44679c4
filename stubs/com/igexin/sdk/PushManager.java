// Stand-in for the Getui push SDK (push service, not served): registration. initialize() starts the
// app's push service and gives this install a client id (random, kept in private preferences); once
// the app's GTIntentService is registered too, that service is started with the id. Aliases are
// kept locally; no message comes from a server.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private String alias;
    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        start(context, new Intent(context, userServiceClass));
        deliverClientId(context);
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> serviceClass) {
        intentService = serviceClass;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (clientId == null || intentService == null) {
            return;
        }
        start(context, new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CID, clientId));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start not allowed: the id is delivered on the next initialisation.
        }
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (clientId == null || alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }
}
