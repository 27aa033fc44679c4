package com.zenroro.club.sv.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.shenyu.club.R;
import com.zenroro.club.sv.common.session.UserInfo2;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.Session;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.settings.activity.AppSettingsActivity;
import com.zenroro.club.sv.settings.activity.BeginRemindActivity;
import com.zenroro.club.sv.settings.activity.BlackListActivity;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.LogoutActivity;
import com.zenroro.club.sv.settings.activity.PnSettingsActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import appserver.ApiStore;

/** SET-1, SET-3 to SET-6, SET-8 to SET-10: log out, cache, delete account, push and call switches, reminders, blacklist, greetings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Session s;

    @Before
    public void setUp() {
        s = new Session(1);
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_positive_button).performClick();
    }

    /** SET-1: the exit row asks, and the confirm button ends the session and opens the login screen. */
    @Test
    public void logoutEndsSessionAndOpensLogin() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.settings_exit).performClick();
        confirm();
        Session.settle();
        assertFalse(UserInfo2.getInstance().isLoggedIn());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** SET-4: deleting the account waits out the countdown and needs the agreement ticked; then the account is gone. */
    @Test
    public void deleteAccountAfterCountdown() {
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        a.findViewById(R.id.tv_logout).performClick();
        assertEquals("请认真阅读协议", lastToast());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        a.findViewById(R.id.tv_logout).performClick();
        assertEquals("请阅读并勾选协议", lastToast());
        a.findViewById(R.id.iv_choice).performClick();
        a.findViewById(R.id.tv_logout).performClick();
        confirm();
        Session.await(a::isFinishing);
        assertFalse(s.server.store.users.containsKey(s.me.uid));
        assertFalse(UserInfo2.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String lastToast() {
        Session.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** SET-5, SET-9: a push switch is sent as on (0) and off (1) by its type. */
    @Test
    public void pushSwitches() {
        PnSettingsActivity a = Robolectric.buildActivity(PnSettingsActivity.class).setup().get();
        View stranger = a.findViewById(R.id.settings_stranger).findViewById(R.id.my_item_rightimg);
        stranger.performClick();
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:2")));
        stranger.performClick();
        Session.await(() -> Integer.valueOf(1).equals(s.me.extra.get("push:2")));
        assertNull(s.me.extra.get("push:1"));

        // SET-9: the night do-not-disturb switch of the call settings goes the same way (type 14).
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        c.findViewById(R.id.settings_night).findViewById(R.id.my_item_rightimg).performClick();
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:14")));
    }

    /** SET-6: the followed anchors are listed with their reminder; a tap turns that anchor's reminder off. */
    @Test
    public void liveReminders() {
        ApiStore.User anchor = s.server.store.newUser("13900000003");
        s.server.store.followsOf(s.me.uid).add(anchor.uid);
        BeginRemindActivity a = Robolectric.buildActivity(BeginRemindActivity.class).setup().get();
        ListView list = a.findViewById(R.id.begin_list);
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.click_container).performClick();
        Session.await(() -> s.me.extra.containsKey("nolivepush:" + anchor.uid));
    }

    /** SET-8: the blacklist shows the blocked user; removing it (long press, confirm) unblocks on the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void blacklist() {
        ApiStore.User other = s.server.store.newUser("13900000004");
        other.nickname = "坏人";
        s.me.extra.put("black", java.util.concurrent.ConcurrentHashMap.newKeySet());
        ((Set<Integer>) s.me.extra.get("black")).add(other.uid);
        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.my_black_list);
        Session.await(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.popu_long_click_item_pullback).performClick();
        confirm();
        Session.await(() -> list.getAdapter().getCount() == 0);
        assertTrue(((Set<Integer>) s.me.extra.get("black")).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_content).getVisibility());
    }

    /** SET-10: a text greeting is added (empty text refused) and listed; only one may be added. */
    @Test
    @SuppressWarnings("unchecked")
    public void textGreeting() {
        GreetActivity a = Robolectric.buildActivity(GreetActivity.class).setup().get();
        Session.settle();
        a.findViewById(R.id.greet_add_btn).performClick();
        a.findViewById(R.id.greet_input_bottom_text).performClick();
        assertEquals("请输入内容", lastToast());
        ((EditText) a.findViewById(R.id.greet_input_edit)).setText("你好呀");
        a.findViewById(R.id.greet_input_bottom_text).performClick();
        RecyclerView list = a.findViewById(R.id.greet_list);
        Session.await(() -> list.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> replies = (List<Map<String, Object>>) s.me.extra.get("autoreply");
        assertEquals("你好呀", replies.get(0).get("msg"));
        a.findViewById(R.id.greet_add_btn).performClick();
        assertEquals("最多添加1条哦~", lastToast());
    }

    /** SET-3: the cache size is shown, and a confirmed clear empties it only on Wi-Fi, then shows the new size. */
    @Test
    public void clearCache() throws Exception {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        java.nio.file.Files.write(new java.io.File(ctx.getCacheDir(), "big.bin").toPath(), new byte[20480]);
        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        android.widget.TextView size = a.findViewById(R.id.settings_clear_cache).findViewById(R.id.my_item_right_content);
        Session.await(() -> size.getText().toString().startsWith("20."));
        a.findViewById(R.id.settings_clear_cache).performClick();
        confirm();
        Session.settle();
        assertTrue(new java.io.File(ctx.getCacheDir(), "big.bin").exists());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        a.findViewById(R.id.settings_clear_cache).performClick();
        confirm();
        Session.await(() -> "0B".equals(size.getText().toString()));
        assertFalse(new java.io.File(ctx.getCacheDir(), "big.bin").exists());
    }
}
