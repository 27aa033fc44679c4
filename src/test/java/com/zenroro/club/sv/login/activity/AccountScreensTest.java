/*
 * Drives the onboarding, password-reset, phone-binding and password-change screens through
 * Robolectric, with taps and typing done by ScreenTestSupport helpers. Each test checks what the
 * user sees (toasts, dialogs, started activities) and also the user record held by the server's
 * ApiStore. setUp gives every test a fresh harness and tearDown stops it, so server data and
 * session never carry over from one test to the next. The restart checks clear UserSession and run
 * LoginManager.init again, so anything shown afterwards must come from what the login or the bind
 * saved.
 */
package com.zenroro.club.sv.login.activity;

import static com.zenroro.club.sv.common.ScreenTestSupport.await;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitToast;
import static com.zenroro.club.sv.common.ScreenTestSupport.click;
import static com.zenroro.club.sv.common.ScreenTestSupport.dialog;
import static com.zenroro.club.sv.common.ScreenTestSupport.dialogText;
import static com.zenroro.club.sv.common.ScreenTestSupport.idle;
import static com.zenroro.club.sv.common.ScreenTestSupport.layout;
import static com.zenroro.club.sv.common.ScreenTestSupport.started;
import static com.zenroro.club.sv.common.ScreenTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.view.BindPhoneTipsDialog;
import com.zenroro.club.sv.settings.activity.AccountSafetyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import appserver.ApiStore;

/** LOGIN-8..12: onboarding (profile, skills) and the password and phone screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Per-test harness: login(phone) creates and logs in a server user and returns its record, and
     * store() exposes the server's data.
     */
    private ScreenTestSupport t;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts against a new harness.
        t = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        // Paired with start() in setUp, so no harness outlives its test.
        t.stop();
    }

    @Test
    public void profileNeedsAPhotoThenUploadsItAndGoesOnToSkills() throws Exception {
        ApiStore.User u = t.login("13800000020");
        // Setting sex to 0 first means the later check for 1 can only pass if the profile submit
        // wrote it.
        u.sex = 0;
        // An empty "appface" extra starts the screen with no avatar, which is why the first OK
        // press is refused.
        PerfectDataActivity a = Robolectric.buildActivity(PerfectDataActivity.class,
                new Intent().putExtra("nickname", u.nickname).putExtra("appface", "")).setup().get();
        // Tapping OK with no photo must only toast "choose an avatar" and move on to nothing.
        click(a, R.id.perfect_data_ok);
        awaitToast("请选择头像");

        // Writes a small file into the cache dir so the screen is given a real, existing path as
        // its chosen photo.
        File photo = new File(a.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Hands the picked image straight to onActivityResult, with the file path under
        // "extra_output", instead of going through a real picker.
        a.onActivityResult(10026, Activity.RESULT_OK, new Intent().putExtra("image_is_edit", true)
                .putExtra("extra_output", photo.getAbsolutePath()));
        type(a, R.id.nickname_edit, "小明");
        click(a, R.id.sex_select_man);
        // Choosing a sex pops a warning that it can't be changed after registering; only its text
        // is checked here.
        assertTrue(dialogText().contains("注册成功后性别不能修改!"));
        click(a, R.id.perfect_data_ok);

        // Waits because the upload and the profile save finish asynchronously before
        // SkillSelectActivity opens.
        awaitStarted(a, SkillSelectActivity.class);
        // The server record now has sex 1 (male), the typed nickname, perfect set to 1 and a
        // stored avatar, and the local session's sex was updated too.
        assertEquals(1, u.sex);
        assertEquals("小明", u.nickname);
        assertEquals(1, u.perfect);
        assertFalse(u.avatar.isEmpty());
        assertEquals(1, UserSession.getInstance().getSex());
    }

    @Test
    public void skillsAreCappedAtThreeAndOnboardingEndsAtHome() {
        ApiStore.User u = t.login("13800000021");
        SkillSelectActivity a = Robolectric.buildActivity(SkillSelectActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_skill_select_list);
        // The skill list loads from the server asynchronously, so this waits for all 9 items
        // before touching any row.
        await(() -> list.getAdapter().getItemCount() == 9);
        // Forces a layout pass; without it findViewHolderForAdapterPosition returns null for rows
        // that were never laid out.
        layout(list);
        // Four rows are tapped against a cap of three, so the last tap must be refused.
        View[] rows = new android.view.View[4];
        for (int i = 0; i < 4; i++) rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        for (View row : rows) row.findViewById(R.id.new_like_top_skill_item_layout).performClick();
        // Runs pending main-looper work so the refusal toast has been posted before it is awaited.
        idle();
        awaitToast("请选择最适合你的3项");
        click(a, R.id.activity_skill_select_ok);
        Intent home = awaitStarted(a, HomeActivity.class);
        assertTrue(home.getBooleanExtra("isfirstapp", false));
        // Only the three accepted picks are saved, joined with commas; the refused fourth tap left
        // no trace.
        assertEquals("1,2,3", u.extra.get("skills"));

        // Edit mode with "4" preselected: saving from the top-right text replaces the stored
        // skills with just "4".
        Intent edit = new Intent().putExtra("edit", true).putStringArrayListExtra("sids", new ArrayList<>(Arrays.asList("4")));
        SkillSelectActivity e = Robolectric.buildActivity(SkillSelectActivity.class, edit).setup().get();
        click(e, R.id.top_right_text);
        // In edit mode the screen finishes with RESULT_OK after saving instead of opening Home; it
        // finishes only once the save has come back.
        await(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals("4", u.extra.get("skills"));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToThePickedArea() {
        // The account is created straight on the server and not logged in; its number belongs to
        // the 852 area, so a code sent under the default area wouldn't match.
        ApiStore.User u = t.store().newUser("61234567");
        u.password = "old12345";
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        click(a, R.id.area_code_view);
        // started returns the launch intent; the same intent builds the picker and later routes
        // its result back.
        Intent pick = started(a, AreaCodeActivity.class);
        AreaCodeActivity areas = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        // Searching narrows the area list, and the first match is tapped.
        type(areas, R.id.activity_areacode_input, "香港");
        RecyclerView found = areas.findViewById(R.id.activity_areacode_search_recycler_view);
        layout(found);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(areas.isFinishing());
        // Robolectric doesn't deliver results between activities by itself, so the picker's result
        // code and intent are passed back by hand; the screen then shows "+852".
        shadowOf(a).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) a.findViewById(R.id.area_code_text)).getText().toString());

        type(a, R.id.forget_pwd_phone, "61234567");
        click(a, R.id.forget_pwd_verification_code_tips);
        // The server keys SMS codes by area without the plus sign and by phone, so finding one
        // under "852" proves the request carried the picked area.
        await(() -> t.store().smsCode("852", "61234567") != null);
        type(a, R.id.forget_pwd_verification_code, t.store().smsCode("852", "61234567"));
        type(a, R.id.forget_pwd, "new12345");
        // The second entry differs by one digit, so the "passwords differ" dialog must appear.
        type(a, R.id.forget_pwd_two, "new12346");
        click(a, R.id.forget_pwd_btn);
        assertTrue(dialogText().contains("两次密码输入不相同"));
        dialog().dismiss();

        // With both entries equal the reset goes through; the server answers asynchronously, hence
        // the await.
        type(a, R.id.forget_pwd_two, "new12345");
        click(a, R.id.forget_pwd_btn);
        await(() -> dialogText().contains("密码修改成功，请重新登录"));
        assertEquals("new12345", u.password);
        // Confirming the success dialog closes the reset screen.
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aBoundAccountShowsItsPhoneOnAccountSafetyAfterLoginAndRestart() {
        t.login("13800000024");
        AccountSafetyActivity a = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // texts gathers the text shown under the account view; the logged-in phone must be among
        // it.
        assertTrue(ScreenTestSupport.texts(a.findViewById(R.id.activity_account)).contains("13800000024"));

        // A new process: the session, with its phone state, is read back from where the login saved it.
        UserSession.getInstance().reset();
        LoginManager.getInstance().init(a, LoginManager.getInstance().getChannel());
        a = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        String shown = ScreenTestSupport.texts(a.findViewById(R.id.activity_account));
        // The shown text is the failure message; "未绑定" (not bound) must be absent, so the bound
        // state also survived the restart.
        assertTrue(shown, shown.contains("13800000024") && !shown.contains("未绑定"));
    }

    @Test
    public void bindingAPhoneChecksThePasswordAndKeepsItBoundAfterRestart() {
        // A WeChat account (the entry screen hands its auth code to LoginManager) has no phone yet.
        com.valnezo.store.StoreFacade.initialize(RuntimeEnvironment.getApplication(), AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-bind";
        // Passes a SendAuth response straight to LoginManager; the server registers the account
        // under openid "wechat:" plus the code, which is how it is found below.
        LoginManager.getInstance().onWechatResp(resp);
        // The WeChat login completes asynchronously.
        await(() -> UserSession.getInstance().isLoggedIn());
        ApiStore.User u = t.store().byOpenid("wechat:wx-bind");
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // The new WeChat account has no phone, so the safety screen shows "未绑定".
        assertTrue(ScreenTestSupport.texts(safety.findViewById(R.id.activity_account)).contains("未绑定"));
        // A plain Activity hosts the bind prompt; its button starts BindPhoneActivity from that
        // host, and that intent builds the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new BindPhoneTipsDialog(host).show();
        dialog().findViewById(R.id.dialog_bind_phone_btn).performClick();
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, started(host, BindPhoneActivity.class)).setup().get();

        type(a, R.id.bind_phone, "13900000022");
        click(a, R.id.bind_verification_code_tips);
        await(() -> t.store().smsCode("86", "13900000022") != null);
        type(a, R.id.bind_verification_code, t.store().smsCode("86", "13900000022"));
        // "ab_12" has an underscore, so it fails the digits-and-letters rule and nothing is bound.
        type(a, R.id.bind_pwd, "ab_12");
        click(a, R.id.bind_btn);
        awaitToast("密码格式有误，只能为数字、字母");

        // "ab12cd" is letters and digits only, so the bind succeeds.
        type(a, R.id.bind_pwd, "ab12cd");
        click(a, R.id.bind_btn);
        awaitToast("绑定成功");
        assertTrue(a.isFinishing());
        // The bind screen finishes with RESULT_OK, and the server stores both the phone and the
        // password.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13900000022", u.phone);
        assertEquals("ab12cd", u.password);

        // LOGIN-11: a new process reads the phone state back from where the bind saved it.
        UserSession.getInstance().reset();
        // The finishing activity is only used as a context to reload the saved session.
        LoginManager.getInstance().init(a, LoginManager.getInstance().getChannel());
        safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        String shown = ScreenTestSupport.texts(safety.findViewById(R.id.activity_account));
        assertTrue(shown, shown.contains("13900000022") && !shown.contains("未绑定"));
    }

    @Test
    public void changedPasswordEndsTheSessionAndReturnsToLogin() {
        ApiStore.User u = t.login("13800000023");
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // A wrong old password must show the "原密码错误" (wrong old password) dialog.
        type(a, R.id.update_pwd_old, "nope1234");
        type(a, R.id.update_pwd_new, "next5678");
        type(a, R.id.update_pwd_new_two, "next5678");
        click(a, R.id.update_pwd_btn);
        await(() -> dialogText().contains("原密码错误"));
        dialog().dismiss();

        // t.login gives accounts the password "pass1234", as this accepted attempt shows.
        type(a, R.id.update_pwd_old, "pass1234");
        click(a, R.id.update_pwd_btn);
        await(() -> dialogText().contains("密码修改成功，请重新登录"));
        // Confirming the success dialog logs out: LoginActivity opens and the local session is
        // cleared.
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        assertNotNull(started(a, LoginActivity.class));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("next5678", u.password);
        // No token in the server's sessions map points at this uid any more, so the old token is
        // dead too.
        assertFalse(t.store().sessions.containsValue(u.uid));
    }
}
