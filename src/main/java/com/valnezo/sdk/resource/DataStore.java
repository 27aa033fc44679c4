package com.valnezo.sdk.resource;

import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps for the current user; reset when another user is set. */
public class DataStore {
    private final SharedPreferences prefs;

    public DataStore(Context context) {
        // Private to this app; reset() clears every key of this one file.
        prefs = context.getSharedPreferences("valnezo_sdk_user", Context.MODE_PRIVATE);
    }

    public void reset() {
        // apply() writes to disk in the background, but the cleared state is seen by reads at
        // once.
        prefs.edit().clear().apply();
    }
}
