/*
 * Drives the app's cold start under Robolectric against local HTTP servers that are started once
 * for the whole class and wired in through system properties, ServerUrls and ServerConfig. Each
 * test launches the manifest's launcher activity and follows only the intents the app starts by
 * itself, using launch to build and show an activity and awaitNextActivity to take the next
 * started intent. Both alternate main-looper idling with short real sleeps, because HTTP answers
 * arrive from other threads. The LoginManager and UserSession instances outlive a single test, so
 * endSession logs out after each one. print and dump log the visible texts, images, dialog and
 * toast of each screen reached.
 */
package com.zenroro.club.sv.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnezo.net.ServerUrls;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.dialog.PrivacyDialog;
import com.zenroro.club.sv.login.activity.GuideActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.start.activity.StartActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import appserver.ApiServer;
import appserver.ConfigArea;
import emojiserver.EmojiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: the stand-in servers run on 127.0.0.1, the manifest's
 * LoveClubApplication is created, the launcher activity starts, and each screen that the app moves on
 * to by its own code is launched and printed (its texts and buttons, and any dialog or toast).
 * Run: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Shared by every test; refusedInitCfg replaces one of its routes and must put the normal
     * route back before the next test runs.
     */
    private static ApiServer api;
    private static EmojiServer emoji;

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers start before any property or URL points at them, so the app never reads an
        // address that is not yet listening.
        api = ApiServer.start();
        System.setProperty("app.server.url", api.baseUrl());
        emoji = EmojiServer.start();
        // The emoji server is told the app's key pair from AppIdConfig, the same pair the app's
        // SDK sends.
        emoji.store.registerApp(AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
        System.setProperty("valnezo.server", emoji.url());
        // The same emoji address is given both as a system property and directly to ServerUrls, so
        // either way of reading it reaches this server.
        ServerUrls.setServer(emoji.url());
        ServerConfig.useServer(api.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        // Stopping the servers and clearing the properties keeps later test classes in the same
        // JVM from reading these addresses.
        api.stop();
        emoji.stop();
        System.clearProperty("app.server.url");
        System.clearProperty("valnezo.server");
    }

    @After
    public void endSession() {
        // Runs after every test so the next one starts logged out, which firstStartGoesToLogin
        // relies on.
        LoginManager.getInstance().logout();
    }

    /** Not logged in: the splash, then after its 500 ms delay the guide (first launch) and the login screen with the privacy dialog, which agreeing closes. */
    @Test
    public void firstStartGoesToLoginWithPrivacyDialogUntilAgreed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LoveClubApplication);
        assertTrue(!UserSession.getInstance().isLoggedIn());
        // settle is false, so only tasks already due run; the splash's delayed jump stays pending.
        Activity splash = launch(launcherIntent(), false);
        assertTrue(splash instanceof StartActivity);

        // 400 ms of app clock is still short of the 500 ms delay; peek leaves the queue untouched,
        // so awaitNextActivity can still take the intent later.
        idle(Duration.ofMillis(400));
        assertNull("no jump before the splash delay", shadowOf(app()).peekNextStartedActivity());
        // The first launch shows the guide; its last page's button leads on to login.
        Activity guide = launch(awaitNextActivity(15000), true);
        assertTrue(guide instanceof GuideActivity);
        ((ViewPager) guide.findViewById(com.shenyu.club.R.id.guide_viewpager)).setCurrentItem(2);
        // Running the due tasks lets the page change take effect before the button on that page is
        // clicked.
        idle(Duration.ZERO);
        guide.findViewById(com.shenyu.club.R.id.go_to_hall).performClick();
        Activity login = launch(awaitNextActivity(15000), true);
        assertTrue(login instanceof LoginActivity);
        // The splash finishes itself once it has moved on, so Back cannot return to it.
        assertTrue(splash.isFinishing());
        // The privacy dialog is expected to be the most recently shown dialog in this test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        // Agreeing closes the dialog and is kept, so later starts show no dialog.
        dialog.findViewById(com.shenyu.club.R.id.tv_agree).performClick();
        idle(Duration.ZERO);
        assertTrue(!dialog.isShowing());
        // The agreement is stored under "user_privacy" in the "user" preferences with a default of
        // false; SweetCircleTest writes the same key to skip the dialog.
        assertEquals(true, SharedPrefs.of(app(), "user").get("user_privacy", false));
        print(login);
    }

    /** A saved session: StartActivity posts /cfg/initCfg, stores what it answers and opens HomeActivity. */
    @Test
    public void savedSessionGoesHomeAfterInitCfg() {
        // Logs in through the SMS-code flow, which saves the session the way the app itself does.
        logInBySmsCode("13800000001");
        // A new process: the session is read back from where the login saved it.
        UserSession.getInstance().reset();
        LoginManager.getInstance().init(app(), LoginManager.getInstance().getChannel());
        assertTrue(UserSession.getInstance().isLoggedIn());

        launch(launcherIntent(), false);
        // The intent is consumed, so the home screen is launched from it explicitly below.
        Intent home = awaitNextActivity(15000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // /cfg/initCfg answered: StartActivity kept the customer-service account it names.
        assertTrue((Integer) SharedPrefs.of(app(), "file_settings").get("Customer_uid", 0) > 0);
        // settle lets home's first requests answer before its screen is printed.
        launch(home, true);
    }

    /** A saved session whose start-up config is refused (a result other than 1) still leaves the splash for home. */
    @Test
    public void refusedInitCfgStillGoesHome() {
        LoveClubApplication.getInstance().initSdks(); // as the splash of the first start did before this login
        logInBySmsCode("13800000002");
        // Every initCfg request now gets a refusal with result 0.
        api.route("/cfg/initCfg", req -> ApiServer.fail(0, "配置暂不可用"));
        try {
            launch(launcherIntent(), false);
            assertEquals(HomeActivity.class.getName(), awaitNextActivity(15000).getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, putting ConfigArea's normal routes back on the
            // shared server.
            new ConfigArea().register(api, api.store);
        }
    }

    private void logInBySmsCode(String phone) {
        // The area code sent with the phone comes from the app's own reg_phone_tip string
        // resource.
        String area = app().getString(com.shenyu.club.R.string.reg_phone_tip);
        // The store issues a code for this area and phone, which is then submitted exactly as the
        // login screen would.
        String code = api.store.sendSmsCode(area, phone);
        LoginManager.getInstance().loginByCaptcha(phone, code, null);
        // Consuming the post-login intent here matters: otherwise the caller's next
        // awaitNextActivity would return this intent instead of the splash's.
        Intent next = awaitNextActivity(15000);
        System.out.println("== logged in as " + phone + ", the app opens " + next.getComponent().getShortClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MAIN/LAUNCHER of the manifest. */
    private static Intent launcherIntent() {
        // Restricting to the app's package and asserting exactly one match fails the test if the
        // manifest declares no launcher or several.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // setClassName fills in the component, which launch needs in order to load the activity
        // class by name.
        return main.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Creates, starts and resumes the activity that the intent names, then prints its screen (settled: once its first requests answered). */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, boolean settle) {
        try {
            // The unchecked cast holds because the manifest only resolves activities.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the window visible, in the
            // same order as a real launch.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // settle advances the app clock about a second; without it only tasks already due run,
            // so delayed posts such as the splash timer stay pending.
            if (settle) settle();
            else idle(Duration.ZERO);
            print(a);
            return a;
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Lets the app's clock and its HTTP answers run until it starts the next activity (maxMillis of real time). */
    private static Intent awaitNextActivity(long maxMillis) {
        // Each round runs at least 20 ms of real time, so a 15000 ms cap gives at most about 750
        // rounds. Each round advances the app clock 100 ms, up to about 75 s in total, letting
        // timers fire while background HTTP threads post their answers.
        for (long end = System.currentTimeMillis() + maxMillis; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, so an activity started during the final sleep is not
        // missed.
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The failure message carries the latest toast, which usually shows why the app stayed
        // where it was.
        assertNotNull("no next screen within " + maxMillis + " ms; toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    /** Lets the screen's first requests answer (a second of the app's clock). */
    private static void settle() {
        // Ten rounds of 100 ms give one second of app clock and at least 300 ms of real time for
        // HTTP answers to arrive.
        for (int i = 0; i < 10; i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle(Duration d) {
        // idleFor moves the main looper's clock forward by d and runs every task due by then;
        // Duration.ZERO runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void print(Activity a) {
        StringBuilder b = new StringBuilder("== screen ").append(a.getClass().getSimpleName()).append('\n');
        dump(a.getWindow().getDecorView(), b);
        // The latest dialog is printed only while it is still showing, so a dismissed dialog from
        // an earlier step is left out.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            b.append("   dialog ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), b);
        }
        // The latest toast of the test is printed under every screen after it appears, even if it
        // belongs to an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) b.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.print(b);
    }

    private static void dump(View v, StringBuilder b) {
        // A hidden or gone view is skipped with its whole subtree, so the children of a hidden
        // group never print.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Text views with a click listener are bracketed like buttons, e.g. "   [Login]"
            // against "   Welcome".
            boolean button = v instanceof Button || v.hasOnClickListeners();
            b.append(button ? "   [" : "   ").append(((TextView) v).getText()).append(button ? "]\n" : "\n");
        }
        // Only images with a drawable and a positive id print, because the printed name is the
        // id's resource entry name.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getId() > 0) {
            b.append(v.hasOnClickListeners() ? "   [image " : "   (image ").append(v.getResources().getResourceEntryName(v.getId()))
                    .append(v.hasOnClickListeners() ? "]\n" : ")\n");
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the printout follows the layout's order from top to
            // bottom.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
