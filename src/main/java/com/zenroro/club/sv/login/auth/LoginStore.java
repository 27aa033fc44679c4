/*
 * Singleton that saves and looks up a UserSession by login key through UserLoginDatabase. init
 * must run first to create the database. getInstance alone returns an instance whose store is
 * unset, so save and load would then throw NullPointerException.
 */
package com.zenroro.club.sv.login.auth;

import android.content.Context;

import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.database.UserLoginDatabase;

public class LoginStore {

    private static LoginStore instance;
    private UserLoginDatabase store;

    private LoginStore() {}

    public static LoginStore init(Context context) {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null)
                    instance = new LoginStore();
            }
        }
        // Runs on every init call, so a later init replaces the database with one built from the
        // new context.
        instance.store = new UserLoginDatabase(context);
        return instance;
    }

    public static LoginStore getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null)
                    instance = new LoginStore();
            }
        }
        return instance;
    }

    public void save(UserSession info, String loginKey) {
        this.store.saveUserLogin(info, loginKey);
    }

    public UserSession load(String loginKey) {
        return this.store.findUserLogin(loginKey);
    }
}
