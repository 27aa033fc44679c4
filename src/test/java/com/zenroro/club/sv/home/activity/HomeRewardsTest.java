/*
 * Drives HomeActivity under Robolectric for a user that ScreenTestSupport logs in, and checks the
 * daily sign-in dialog and the registration reward dialog. Each test builds the screen, waits for
 * the dialog, acts on it and reads the coins on the user's server record. It then builds the
 * screen a second time and lets pending work settle, to show that the dialog does not come back
 * and nothing is paid twice. setUp starts the support and sets the privacy flag before login, and
 * tearDown stops the support after every test.
 */
package com.zenroro.club.sv.home.activity;

import static com.zenroro.club.sv.common.ScreenTestSupport.await;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitToast;
import static com.zenroro.club.sv.common.ScreenTestSupport.settle;
import static com.zenroro.club.sv.common.ScreenTestSupport.showing;
import static com.zenroro.club.sv.common.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.dialog.RegisterRewardDialog;
import com.zenroro.club.sv.base.ui.view.dialog.SignInRewardDialog;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.dialog.SignInDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.ApiStore;

/** HOME-11 daily sign-in and HOME-12 the registration reward, as the home screen offers them. */
@RunWith(RobolectricTestRunner.class)
public class HomeRewardsTest {
    private ScreenTestSupport t;
    private ApiStore.User u;

    @Before
    public void setUp() throws Exception {
        t = ScreenTestSupport.start();
        // Set before any HomeActivity is built, so every screen in these tests starts with this
        // flag already true.
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        // u is the server-side record of the logged-in user, so its coins field shows what the
        // server credited.
        u = t.login("13800000030");
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void dailySignInShowsTheWeekPaysTheDayAndIsOfferedOncePerDay() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> showing(SignInDialog.class) != null);
        SignInDialog dialog = showing(SignInDialog.class);
        // The day counter reads "0" before the tap, and the list holds 7 items for the week.
        assertEquals("0", ((TextView) dialog.findViewById(R.id.dialog_signin_day)).getText().toString());
        assertEquals(7, ((RecyclerView) dialog.findViewById(R.id.dialog_signin_list)).getAdapter().getItemCount());

        dialog.findViewById(R.id.dialog_signin_btn).performClick();
        await(() -> showing(SignInRewardDialog.class) != null);
        String reward = texts(showing(SignInRewardDialog.class).getWindow().getDecorView());
        // The whole dialog text is the failure message, so a wrong text is printed when the check
        // fails.
        assertTrue(reward, reward.contains("已连续签到1天") && reward.contains("获得10金币"));
        assertEquals(10, u.coins);

        Robolectric.buildActivity(HomeActivity.class).setup();
        // settle rather than await, because waiting for a dialog to be absent would pass at once,
        // before the screen had done its work.
        settle();
        assertNull(showing(SignInDialog.class));
    }

    @Test
    public void registrationRewardIsShownOnceAfterOnboarding() {
        // The same intent, with "isfirstapp" true, is reused for the second build below, so the
        // second screen asks for the reward again and must not get it.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isfirstapp", true);
        Robolectric.buildActivity(HomeActivity.class, first).setup();
        await(() -> showing(RegisterRewardDialog.class) != null);
        RegisterRewardDialog dialog = showing(RegisterRewardDialog.class);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("100"));
        // The 100 coins are already credited when the dialog shows, before its button is tapped.
        assertEquals(100, u.coins);
        dialog.findViewById(R.id.dialog_btn).performClick();
        awaitToast("礼包领取成功");

        Robolectric.buildActivity(HomeActivity.class, first).setup();
        settle();
        // Still 100 after the second first-launch build: the reward was not paid a second time.
        assertEquals(100, u.coins);
        assertNull(showing(RegisterRewardDialog.class));
    }
}
