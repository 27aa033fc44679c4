/*
 * Shared helpers for the IM tests: start the HTTP test server and point the app at it, create
 * server users, log one in on the device, and wait for async results. login fills the same places
 * LoginManager's save does (UserSession, the IM credential prefs, AppContext) and then logs in to
 * the NIM client. waitFor is the only way the tests see async replies, because it keeps running
 * the main looper while it polls.
 */
package com.zenroro.club.sv.msg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;

import java.util.function.BooleanSupplier;

import appserver.ApiServer;
import appserver.ApiStore;

/** Shared set-up of the IM tests: the API server stand-in and a session kept the way LoginManager keeps it. */
public final class ImTestSupport {
    private ImTestSupport() {
    }

    public static ApiServer startServer() {
        // the app's HTTP client is static and outlives each test's app: a fresh one, so connections
        // still held for the servers of earlier tests can't use up its pool
        com.zenroro.club.sv.common.net.ApiClient.client.getHttpClient().getConnectionManager().shutdown();
        com.zenroro.club.sv.common.net.ApiClient.client = new com.loopj.android.http.AsyncHttpClient();
        ApiServer s = ApiServer.start();
        // Points the app's API calls at this test's server.
        ServerConfig.useServer(s.baseUrl());
        return s;
    }

    public static ApiStore.User user(ApiServer s, String nick, int sex, long coins) {
        // Phones are "1380000" plus the user count plus 1000, so every new user gets a distinct
        // number: with 2 users, the next one is 13800001002.
        ApiStore.User u = s.store.newUser("1380000" + (s.store.users.size() + 1000));
        u.nickname = nick;
        u.sex = sex;
        u.coins = coins;
        return u;
    }

    /** Logs u in on this device: app session (UserSession), IM credentials and the IM login, as LoginManager.saveSession does. */
    public static void login(ApiServer s, ApiStore.User u) {
        // The server issues and remembers a token for this user; the same token serves as both the
        // app token and the IM token.
        String token = s.store.newSession(u);
        UserSession info = UserSession.getInstance();
        info.setUid(u.uid);
        info.setToken(token);
        info.setSex(u.sex);
        info.setNickname(u.nickname);
        info.setLoggedIn(true);
        // The IM account is the uid as a string, which is also how the tests address messages.
        String account = String.valueOf(u.uid);
        AuthPreferences.saveAccount(account);
        AuthPreferences.saveToken(token);
        AppContext.setAccount(account);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
    }

    /** Idles the main looper until cond holds (HTTP answers come back on a worker thread), at most 30 s. */
    public static boolean waitFor(BooleanSupplier cond) {
        // Polls every 20 ms for up to 30 s, idling the main looper before each check so posted
        // callbacks run.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait gives up and reports failure.
                return false;
            }
        }
        // One last idle and check after the deadline, so a condition met by the final callbacks
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }
}
