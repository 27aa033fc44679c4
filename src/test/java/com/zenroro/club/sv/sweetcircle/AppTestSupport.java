/*
 * Static helpers shared by the moments, emoji and match tests. startServer starts the API server
 * and points ServerConfig at it, and user creates accounts in the server's store and can install
 * one as the app's UserSession. callAs sends requests as any such account through the app's own
 * ApiClient. waitFor and settle pump the Robolectric main looper while real time passes, so
 * answers posted from HTTP threads get delivered. Call startServer before user and callAs, because
 * callAs builds URLs from ServerConfig and reads the token that user saved on the account.
 */
package com.zenroro.club.sv.sweetcircle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import appserver.ApiServer;
import appserver.ApiStore;

/** Shared set-up of the moments, discovery and match tests: the API stand-in, a logged-in user, waiting. */
public final class AppTestSupport {
    /**
     * Only static helpers; no instances.
     */
    private AppTestSupport() {
    }

    public static ApiServer startServer() {
        ApiServer s = ApiServer.start();
        // Must come before any ApiClient call, since callAs builds its URL through
        // ServerConfig.getApiUrl.
        ServerConfig.useServer(s.baseUrl());
        return s;
    }

    /** A new account with a session; with login it becomes the app's user, as the login screens leave it. */
    public static ApiStore.User user(ApiServer s, String nick, int sex, boolean login) {
        // The phone number comes from the store's current user count: with 2 users it is "1380000"
        // + 1002, that is "13800001002", so numbers stay distinct while users are only added.
        ApiStore.User u = s.store.newUser("1380000" + (s.store.users.size() + 1000));
        u.nickname = nick;
        u.sex = sex;
        String token = s.store.newSession(u);
        // The token is kept on the account under "token" so that callAs can send it back later.
        u.extra.put("token", token);
        if (login) {
            // The session fields are set directly instead of going through a login screen;
            // setLoggedIn comes last, after uid and token are in place.
            UserSession me = UserSession.getInstance();
            me.setUid(u.uid);
            me.setToken(token);
            me.setSex(sex);
            me.setLoginKey(nick);
            me.setLoggedIn(true);
        }
        return u;
    }

    /** Calls the API as u through the app's ApiClient and waits for the answer (set-up of other users' data). */
    @SuppressWarnings("unchecked")
    public static <T extends HttpBaseResponse> T callAs(Class<T> type, ApiStore.User u, String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        // uid and token go in first, so a key/value pair given in kv with the same name overrides
        // them.
        p.put("uid", String.valueOf(u.uid));
        p.put("token", String.valueOf(u.extra.get("token")));
        // Pairs are read two at a time and a trailing key without a value is dropped: kv of length
        // 3 yields only the pair at 0 and 1.
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        AtomicReference<T> got = new AtomicReference<>();
        // Only onSuccess is overridden, so an answer that does not reach it leaves got empty and
        // waitFor fails with "timed out".
        ApiClient.post(ServerConfig.getApiUrl(path), new RequestParams(p), new JsonResponseHandler(type) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The cast holds because the handler was built to parse the answer into type.
                got.set((T) response);
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from a background thread); 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // The limit is 10 s of real time, not app clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due and does not move the looper's clock, so delayed
            // posts in the app do not fire here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure below.
                break;
            }
        }
        fail("timed out");
    }

    /** Lets answers already on their way reach the main looper (about 300 ms). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition only turns true after 300 ms of real time, so the looper is idled in
        // rounds of at least 20 ms until then.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The first shown TextView under root whose text contains s, or null. */
    public static TextView findText(View root, String s) {
        // isShown also requires every ancestor to be visible and attached, so text inside a hidden
        // container is not found.
        if (root instanceof TextView && root.isShown() && String.valueOf(((TextView) root).getText()).contains(s)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order; the first match wins, so with two equal texts the
                // earlier row is returned.
                TextView t = findText(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }
}
