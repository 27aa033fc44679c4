/*
 * Gathers the helpers the screen tests share. start brings up the local API and emoji servers,
 * points ServerConfig and ServerUrls at them and clears UserSession; stop idles the main looper
 * before shutting both down, so a test brackets its work with start and stop. The app's HTTP
 * answers are posted to the main looper, so every wait here alternates idling that looper with
 * short sleeps instead of blocking. The other helpers drive views by touch, click and typing, and
 * read back what Robolectric recorded: toasts, started intents, dialogs and the visible text of a
 * view tree.
 */
package com.zenroro.club.sv.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnezo.net.ServerUrls;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import appserver.ApiServer;
import appserver.ApiStore;
import emojiserver.EmojiServer;

/** Shared steps of the login, home and plumbing screen tests: servers, waiting, reading the screen. */
public final class ScreenTestSupport {
    /**
     * Set by start; the route table and the ApiStore behind it live here for the test to inspect
     * or extend.
     */
    public ApiServer api;
    public EmojiServer emoji;

    /** Starts the API (and emoji SDK) stand-ins on 127.0.0.1 and points the app at them; no session. */
    public static ScreenTestSupport start() throws Exception {
        ScreenTestSupport t = new ScreenTestSupport();
        t.api = ApiServer.start();
        // The API server must be running before its base URL can be handed to ServerConfig; the
        // emoji server below follows the same order.
        ServerConfig.useServer(t.api.baseUrl());
        t.emoji = EmojiServer.start();
        ServerUrls.setServer(t.emoji.url());
        // Every test starts logged out, whatever an earlier test left in the UserSession
        // singleton.
        UserSession.getInstance().reset();
        return t;
    }

    public void stop() {
        // Runs whatever is already queued on the main looper while both servers still answer.
        idle();
        api.stop();
        emoji.stop();
    }

    public ApiStore store() {
        return api.store;
    }

    /** A user with a password and a chosen sex, logged in the way the password screen does it. */
    public ApiStore.User login(String phone) {
        // newUser only creates the record; the password and sex are set on it before the login
        // call so the password login below can match them.
        ApiStore.User u = store().newUser(phone);
        u.password = "pass1234";
        u.sex = 1;
        // The app's start has set up the emoji SDK (StartActivity's initSdks) before any login hands it the user.
        com.valnezo.store.StoreFacade.initialize(RuntimeEnvironment.getApplication(), AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
        LoginManager.getInstance().loginByPassword(phone, "pass1234", null);
        // Checking the uid as well as the flag ties the wait to this login rather than to any
        // session.
        await(() -> UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUid() == u.uid);
        // Drains every intent the login queued on the application, leaving the started-activity
        // queue empty for the test's own checks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen that this login opened: not a screen under test
        }
        return u;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (the HTTP answers arrive on it), at most 10 s. */
    public static void await(BooleanSupplier cond) {
        // The deadline is 10 000 ms from now. The condition is checked after each idle, so one
        // that already holds returns after a single pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) return;
            try {
                // The sleep gives the HTTP threads time to post their answers before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when the deadline passes without the condition holding, which fails the
        // test.
        fail("timed out");
    }

    /** Lets the answers of requests in flight arrive (for checks that something did not happen). */
    public static void settle() {
        // Runs 20 rounds of idle plus a 50 ms sleep, about one second, with no condition to stop
        // early; this suits tests that assert nothing changed.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A finger at v's centre on a's laid-out window: a press, a release, then the main looper idles. */
    public static void fingerOn(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is taken in window coordinates: a view at (100, 200) sized 300 by 80 gives x
        // = 250, y = 240.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // The down event has event time 0 and the up event 60 ms, a short tap; both go through the
        // decor view, so normal touch dispatch picks the target.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    public static String toast() {
        // Null when no toast has been shown, so it is mapped to an empty string that callers can
        // compare with equals.
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await(() -> toast().equals(text));
    }

    /** The first activity of that class started by a (others started before it are skipped), or null. */
    public static Intent started(Activity a, Class<?> type) {
        // Each call removes intents from a's queue, so intents of other classes skipped here are
        // gone for later checks.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Waits until a starts an activity of that class, and answers its intent. */
    public static Intent awaitStarted(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = started(a, type)) != null);
        return found[0];
    }

    /** Every text a view tree shows, joined by "|". */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A view that is invisible or gone hides its whole subtree, so none of the texts inside it
        // are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, buttons and edit fields included, adds its text followed by '|',
        // so a non-empty result always ends with '|'.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** Lays a list out at phone size, so that its rows exist and can be tapped. */
    public static void layout(View v) {
        // Exact specs of 1080 by 1920 pixels force that size whatever the layout's own parameters
        // ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of that class that is still showing, or null. */
    public static <D extends Dialog> D showing(Class<D> type) {
        D found = null;
        // Scans all shown dialogs in order and keeps overwriting found, so the latest matching
        // dialog that is still showing wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        return found;
    }

    public static String dialogText() {
        Dialog d = dialog();
        // Empty when no dialog was shown or the latest one has been dismissed.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
