/*
 * Sets up a logged-in user against a local API server for the profile, settings and wallet tests.
 * The constructor points ServerConfig at the server, creates the user in the server's store and
 * copies the uid, token, sex and nickname into the UserSession singleton. Build a Session before
 * opening any activity, since screens read that config and session while they start. The static
 * helpers then pump the main looper, so answers posted from ApiClient's other thread are handled
 * before a test asserts.
 */
package com.zenroro.club.sv.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import appserver.ApiServer;
import appserver.ApiStore;

/** Test support of the profile/settings/wallet tests: the API stand-in and a logged-in user. */
public final class Session {
    /**
     * Starts while the instance is built, before the constructor body runs, so baseUrl() already
     * has a value when the app is pointed at it.
     */
    public final ApiServer server = ApiServer.start();
    public final ApiStore.User me;

    /** Starts the API stand-in, points the app at it and logs in a new user of the given sex (1 man, 2 woman). */
    public Session(int sex) {
        ServerConfig.useServer(server.baseUrl());
        me = server.store.newUser("13800000001");
        me.sex = sex;
        UserSession info = UserSession.getInstance();
        info.setUid(me.uid);
        info.setToken(server.store.newSession(me));
        info.setSex(sex);
        info.setNickname(me.nickname);
        info.setLoggedIn(true);
    }

    /** Starts an activity of class c with the extras and brings it to the resumed state. */
    public static <T extends Activity> T open(Class<T> c, Intent extras) {
        return Robolectric.buildActivity(c, extras).setup().get();
    }

    /** Idles the main looper until cond holds (ApiClient answers arrive from another thread), at most 10 s. */
    public static void await(BooleanSupplier cond) {
        // 200 rounds of idling plus a 50 ms sleep give the 10 s limit. The condition is checked
        // right after each idle, so an answer that is already queued passes in the first round
        // without any sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns without checking the condition
                // again.
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for a while for late answers, then idles. */
    public static void settle() {
        // Ten rounds of idle and sleep last about half a second and test no condition, for effects
        // that have no single flag to poll.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
