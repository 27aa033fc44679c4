package com.valnezo.core;

import android.content.Context;

import com.valnezo.net.ApiClient;
import com.valnezo.sdk.DatabaseHelper;

/** Binds the current user to the SDK's API client, which then asks the server for the user's openid. */
public class ApiSession {

    /**
     * Kept for ErrorCallback.getContext, and null until init runs.
     */
    static Context context;

    final AppConfig config;
    final ApiClient client;

    public ApiSession(AppConfig config, ApiClient client) {
        this.config = config;
        this.client = client;
    }

    public static void init(Context ctx) {
        // The application context is used when there is one, so no activity is held in a static
        // field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        DeviceInfo.init(context);
        DatabaseHelper.init(context);
    }

    public void setUserProfile(UserProfile profile) {
        // Without a client the profile is dropped.
        if (client != null) {
            client.setUserProfile(profile);
        }
    }
}
