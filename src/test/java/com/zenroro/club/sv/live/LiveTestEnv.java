/*
 * Gives the live-room tests a local API server and a way to act as several users at once. user
 * creates accounts with coins and keeps each session token in the tokens map. call posts to a
 * route as one of those users through ApiClient and blocks on the answer. login turns one of them
 * into the app's own logged-in user. anchorOnAir combines these to register an anchor and start a
 * live room. The server starts when the object is built and must be stopped with stop.
 */
package com.zenroro.club.sv.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import appserver.ApiServer;
import appserver.ApiStore;
import appserver.LiveArea;

/** Shared set-up of the live, room and gift tests: the API stand-in, sessions, anchors on air. */
public class LiveTestEnv {
    /**
     * Started during construction, so each test instance holding a LiveTestEnv gets its own
     * server; the constructor then points ServerConfig at it.
     */
    public final ApiServer server = ApiServer.start();
    public final ApiStore store = server.store;
    /**
     * Maps uid to session token, only for users made through user; login and call look tokens up
     * here.
     */
    private final Map<Integer, String> tokens = new HashMap<>();

    public LiveTestEnv() {
        ServerConfig.useServer(server.baseUrl());
    }

    public void stop() {
        server.stop();
    }

    /** A new user with coins and a session (not the app's logged-in user). */
    public ApiStore.User user(String nickname, long coins) {
        // Phone numbers count up from the store size: with 3 users already stored, the next is
        // 13900000003, unique while users are only ever added.
        ApiStore.User u = store.newUser("13" + (900000000 + store.users.size()));
        u.nickname = nickname;
        u.coins = coins;
        tokens.put(u.uid, store.newSession(u));
        return u;
    }

    /** Makes u the app's logged-in user, as LoginManager.saveSession keeps it. */
    public ApiStore.User login(ApiStore.User u) {
        UserSession info = UserSession.getInstance();
        info.setUid(u.uid);
        // Tokens come from the map, so u must have been made by user, or the session gets a null
        // token.
        info.setToken(tokens.get(u.uid));
        info.setNickname(u.nickname);
        info.setLoggedIn(true);
        AuthPreferences.saveAccount(String.valueOf(u.uid));
        AuthPreferences.saveToken(tokens.get(u.uid));
        AppContext.setAccount(String.valueOf(u.uid));
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(u.uid), tokens.get(u.uid)));
        return u;
    }

    /** An anchor who went live through the start_live route. */
    @SuppressWarnings("unchecked")
    public ApiStore.User anchorOnAir(String nickname) {
        ApiStore.User a = user(nickname, 0);
        ((java.util.Set<Integer>) store.data.computeIfAbsent(LiveArea.ANCHORS, k -> java.util.concurrent.ConcurrentHashMap.newKeySet())).add(a.uid);
        JSONObject r = call(a, "/live/anchor/start_live", "roomname", nickname + " live");
        // Any result other than 1 fails setup at once, with the full JSON answer as the message.
        if (r.optInt("result") != 1) throw new AssertionError(r.toString());
        return a;
    }

    /** Calls a route as user u through the app's ApiClient and waits for the answer. */
    public JSONObject call(ApiStore.User u, String path, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // With u null, the request goes out without uid and token.
        if (u != null) {
            p.put("uid", String.valueOf(u.uid));
            p.put("token", tokens.get(u.uid));
        }
        // kv is read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        AtomicReference<JSONObject> out = new AtomicReference<>();
        // Only a JSON-object success fills out; a failed request leaves it null, and waitFor below
        // times out.
        ApiClient.post(ServerConfig.getApiUrl(path), new RequestParams(p), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                out.set(response);
            }
        });
        waitFor(() -> out.get() != null);
        return out.get();
    }

    /** Idles the main looper until cond holds (max 10 s). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 50 ms on each pass, so delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
