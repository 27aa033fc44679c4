/*
 * Keeps one guid in the private "bqmm_cache" preferences under "latest_guid"; markRead overwrites
 * it, writing in the background through apply, and getLatestGuid returns null until the first
 * write.
 */
package com.ixdetec.bqmmsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdetec.bqmmsdk.core.SdkContext;

/** Remembers the newest shop package the user has seen, for the keyboard's "new" badge. */
public class EmojiCache {
    private static final EmojiCache INSTANCE = new EmojiCache();

    public static EmojiCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call, so SdkContext.init must have run first or the context here is
        // null.
        Context context = SdkContext.getInstance().getApplicationContext();
        return context.getSharedPreferences("bqmm_cache", Context.MODE_PRIVATE);
    }

    public String getLatestGuid() {
        return prefs().getString("latest_guid", null);
    }

    public void markRead(String guid) {
        prefs().edit().putString("latest_guid", guid).apply();
    }
}
