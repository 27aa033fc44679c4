package com.zenroro.club.sv.msg;

import android.content.Context;

/** The application context and the logged-in IM account, for code that has no context at hand. */
public class AppContext {
    private static Context context;
    private static String account;

    public static void init(Context c) {
        // Keeps the application context so a passed activity is not held; falls back to c when
        // that is null.
        context = c.getApplicationContext() == null ? c : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppContext.account = account;
    }
}
