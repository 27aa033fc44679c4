/*
 * Keeps the IM account and token in the private preference file "nim_auth", one key each. Saves
 * use apply(), which commits in memory at once and writes to disk in the background. A getter
 * returns null until its value has been saved, so callers must treat null as "no saved login".
 */
package com.zenroro.club.sv.msg.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenroro.club.sv.msg.AppContext;

/** The saved IM account and its token (the IM login that the application restores at start). */
public class AuthPreferences {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    public static void saveAccount(String account) {
        prefs().edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static String getAccount() {
        return prefs().getString(KEY_ACCOUNT, null);
    }

    public static void saveToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("nim_auth", Context.MODE_PRIVATE);
    }
}
