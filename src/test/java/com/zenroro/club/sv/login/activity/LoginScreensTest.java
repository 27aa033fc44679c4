/*
 * Drives the login screens under Robolectric by tapping views, then checks which activity starts
 * next, which toast appears, and what the server's store and the user session hold afterwards.
 * setUp starts a fresh ScreenTestSupport for each test, and tearDown stops it. Its store()
 * accessor exposes server-side users, SMS codes and sessions, and its api accessor gives the
 * server address. Most tests set the privacy consent flag through agreePrivacy so the login
 * choices are reachable. The privacy test instead taps the dialog's agree button and checks that
 * the same flag was written. A screen reached by a tap is built from the intent that was actually
 * fired, so its extras carry over.
 */
package com.zenroro.club.sv.login.activity;

import static com.zenroro.club.sv.common.ScreenTestSupport.await;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitToast;
import static com.zenroro.club.sv.common.ScreenTestSupport.click;
import static com.zenroro.club.sv.common.ScreenTestSupport.dialog;
import static com.zenroro.club.sv.common.ScreenTestSupport.dialogText;
import static com.zenroro.club.sv.common.ScreenTestSupport.idle;
import static com.zenroro.club.sv.common.ScreenTestSupport.started;
import static com.zenroro.club.sv.common.ScreenTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.shenyu.club.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.dialog.PrivacyDialog;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.activity.KeFuActivity;
import com.zenroro.club.sv.login.auth.LoginStore;
import com.zenroro.club.sv.start.activity.StartActivity;
import com.zenroro.club.sv.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import appserver.ApiStore;

/** LOGIN-1..7, 13, 14: the login screens, driven by taps, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Replaced in every setUp, so no server state or session leaks from one test into the next.
     */
    private ScreenTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Writes the same "user_privacy" flag that the privacy dialog's agree button stores, so
     * LoginActivity opens without the dialog in the way.
     */
    private static void agreePrivacy() {
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
    }

    /**
     * Reads the whole response body at url and decodes it as UTF-8. try-with-resources closes the
     * stream even when the read throws.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacyConsentGatesTheLoginChoicesAndLinksToServedTerms() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialog() instanceof PrivacyDialog);
        assertTrue(dialogText().contains("《用户注册协议》"));

        // Before consent, a tap on the other-login choice must not start CodeLoginActivity.
        click(a, R.id.tv_qita_login);
        assertNull(started(a, CodeLoginActivity.class));

        // idle() runs the pending main-looper work so the dismissal has happened before isShowing
        // is checked.
        dialog().findViewById(R.id.tv_agree).performClick();
        idle();
        assertFalse(dialog().isShowing());
        assertEquals(true, SharedPrefs.of(a, "user").get("user_privacy", false));
        click(a, R.id.tv_qita_login);
        assertNotNull(started(a, CodeLoginActivity.class));

        // The agreement link passes its page URL in "hall_master_data". Fetching that URL proves
        // the link points to a page the server really serves and that the page holds the agreement
        // title.
        click(a, R.id.agreementleft);
        Intent terms = started(a, BannerWebViewActivity.class);
        assertTrue(fetch(terms.getStringExtra("hall_master_data")).contains("用户注册协议"));

        // A second LoginActivity, built after consent, must not show the privacy dialog again. The
        // check passes whether the latest dialog is of another type or is already dismissed.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(dialog() instanceof PrivacyDialog && dialog().isShowing());
    }

    @Test
    public void oneTapWithoutCarrierFallsBackToCodeLoginAndHuaweiIsUnavailable() {
        agreePrivacy();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In the test environment the one-tap button falls back to CodeLoginActivity.
        click(a, R.id.login_btn);
        assertNotNull(started(a, CodeLoginActivity.class));

        // The button is GONE, but performClick still reaches its handler, which must answer with
        // the unavailable toast.
        assertEquals(View.GONE, a.findViewById(R.id.login_huawei).getVisibility());
        click(a, R.id.login_huawei);
        awaitToast("华为帐号登录暂不可用");
    }

    @Test
    public void smsCodeLoginOfANewPhoneGoesOnToTheProfile() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(a, R.id.bind_phone, "13800000001");
        // Requesting a code is asynchronous. The test waits first for the store to record the
        // code, then for the button to switch to a countdown that ends with the seconds suffix.
        click(a, R.id.bind_verification_code_tips_time);
        await(() -> t.store().smsCode("86", "13800000001") != null);
        await(() -> ((android.widget.TextView) a.findViewById(R.id.bind_verification_code_tips_time)).getText().toString().endsWith("秒"));

        // A wrong code must give the error toast and leave the session logged out before the real
        // code is tried.
        type(a, R.id.bind_verification_code, "0000");
        click(a, R.id.bind_btn);
        awaitToast("验证码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());

        // The phone has no account, so logging in creates one. The app then opens
        // PerfectDataActivity and finishes the code screen, and the session uid must equal the uid
        // of the new store user.
        type(a, R.id.bind_verification_code, t.store().smsCode("86", "13800000001"));
        click(a, R.id.bind_btn);
        awaitStarted(a, PerfectDataActivity.class);
        ApiStore.User u = t.store().byPhone("13800000001");
        assertEquals(u.uid, UserSession.getInstance().getUid());
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginOpensHomeAndKeepsTheLoginRow() {
        // Seeds an account with a password and sex 2 so the test can check that the saved login
        // row carries the sex.
        ApiStore.User u = t.store().newUser("13800000002");
        u.password = "secret99";
        u.sex = 2;
        CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        click(code, R.id.tv_to_pwd_login);
        Intent next = started(code, PhoneLoginActivity.class);
        // Builds the password screen from the intent the code screen fired, so any extras it
        // passed are kept.
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();

        type(a, R.id.phone_login_phone, "13800000002");
        type(a, R.id.phone_login_pwd, "wrong");
        click(a, R.id.phone_login_btn);
        awaitToast("手机号或密码错误");

        type(a, R.id.phone_login_pwd, "secret99");
        click(a, R.id.phone_login_btn);
        awaitStarted(a, HomeActivity.class);
        // LoginStore keeps the login row keyed by phone number. The row's token must map, in the
        // server's sessions, to the same uid, which shows that a real server session was opened.
        UserSession info = LoginStore.getInstance().load("13800000002");
        assertEquals(u.uid, info.getUid());
        assertEquals(2, info.getSex());
        assertEquals(Integer.valueOf(u.uid), t.store().sessions.get(info.getToken()));
    }

    @Test
    public void wechatAuthCodeFromTheEntryScreenLogsIn() {
        agreePrivacy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without the messenger app installed the button only shows a toast. The auth result is
        // then handed straight to WXEntryActivity.onResp, as the SDK would deliver it.
        click(login, R.id.login_wechat);
        awaitToast("请先安装微信");

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // A third-party user gets the short profile form.
        assertTrue(awaitStarted(login, PerfectDataActivity.class).getBooleanExtra("fromThird", false));
        // The server must now hold a user under the open id built from the auth code "wx-auth-1".
        assertNotNull(t.store().byOpenid("wechat:wx-auth-1"));
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void registrationChecksThePasswordThenLogsInTheNewAccount() {
        agreePrivacy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_reg);
        // The registration screen is built from the intent LoginActivity fired for the register
        // tap.
        RegActivity a = Robolectric.buildActivity(RegActivity.class, started(login, RegActivity.class)).setup().get();
        type(a, R.id.reg_phone, "13800000003");
        click(a, R.id.reg_code_tips);
        await(() -> t.store().smsCode("86", "13800000003") != null);
        type(a, R.id.reg_code, t.store().smsCode("86", "13800000003"));

        // A three-character password must be rejected with the length toast before any account is
        // created, so byPhone still returns null.
        type(a, R.id.reg_pwd, "abc");
        click(a, R.id.reg_btn);
        awaitToast("密码至少6位");
        assertNull(t.store().byPhone("13800000003"));

        // Six characters pass. The account is stored with the password as typed, and the session
        // is logged in as that new uid.
        type(a, R.id.reg_pwd, "abc123");
        click(a, R.id.reg_btn);
        awaitStarted(a, PerfectDataActivity.class);
        assertEquals("abc123", t.store().byPhone("13800000003").password);
        assertEquals(t.store().byPhone("13800000003").uid, UserSession.getInstance().getUid());
    }

    @Test
    public void firstStartShowsTheGuideOnceAndItsLastPageLeadsToLogin() {
        // On a first start, StartActivity opens GuideActivity once the splash delay has passed.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        afterSplashDelay();
        Intent guide = started(start, GuideActivity.class);
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View go = a.findViewById(R.id.go_to_hall);
        assertEquals(View.GONE, go.getVisibility());
        ViewPager pager = a.findViewById(R.id.guide_viewpager);
        // Index 2 is the page on which the go button must turn visible. idle() lets the pager's
        // page change reach the activity first.
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertNotNull(started(a, LoginActivity.class));

        // A second start in the same test must go straight to LoginActivity, so the guide is shown
        // only once.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        afterSplashDelay();
        assertNotNull(started(start, LoginActivity.class));
    }

    /**
     * Advances the main looper by 600 ms so the splash's delayed navigation runs. A splash delay
     * longer than this would make started() find nothing.
     */
    private static void afterSplashDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void customerServiceOpensTheServicePage() {
        agreePrivacy();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The customer-service tap must open KeFuActivity with the "客服" title and a page URL in
        // "hall_master_data".
        click(a, R.id.tv_customer);
        Intent web = started(a, KeFuActivity.class);
        assertEquals("客服", web.getStringExtra("title"));
        assertNotNull(web.getStringExtra("hall_master_data"));
    }

    @Test
    public void customerServiceShowsItsOwnLinksAndOpensOtherSitesInTheBrowser() {
        // The page is served from the test server, so relative links on it resolve to that same
        // base URL.
        String page = t.api.baseUrl() + "/kefu";
        KeFuActivity a = Robolectric.buildActivity(KeFuActivity.class,
                new Intent().putExtra("hall_master_data", page).putExtra("title", "客服")).setup().get();
        WebView web = a.findViewById(R.id.webviewabout);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A link on the server's own address is loaded inside the WebView, so it becomes the last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, t.api.baseUrl() + "/kefu/faq");
        assertEquals(t.api.baseUrl() + "/kefu/faq", shadowOf(web).getLastLoadedUrl());

        // A link to another host must leave the WebView where it was and instead fire an
        // ACTION_VIEW intent that carries the link to a browser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.2/other");
        assertEquals(t.api.baseUrl() + "/kefu/faq", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.2/other", browser.getDataString());
    }
}
