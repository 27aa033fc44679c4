/*
 * Drives the settings screens under Robolectric against the in-process server held by a Session,
 * and checks each action's effect both on screen and in the server's stored user record. Most
 * tests tap real views and then poll with Session.await until that record reaches the expected
 * value. The keys checked are mainly "push:N", "nolivepush:uid", "black" and "autoreply" in
 * s.me.extra. setUp builds a fresh Session before every test and tearDown stops its server, so no
 * store state carries from one test to the next. Shared helpers confirm dialogs, read toasts,
 * place a voice call through RechargeHelper, open the voice greeting input and check clip
 * playback.
 */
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
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.Session;
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.my.activity.PreventActivity;
import com.zenroro.club.sv.settings.activity.AppSettingsActivity;
import com.zenroro.club.sv.settings.activity.BeginRemindActivity;
import com.zenroro.club.sv.settings.activity.BlackListActivity;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.LogoutActivity;
import com.zenroro.club.sv.settings.activity.NobleSettingActivity;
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

/** SET-1, SET-3 to SET-10: log out, cache and updates, delete account, push, noble and call switches, reminders, blacklist, greetings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Rebuilt for each test; tests reach the stored user through s.me and the server's store and
     * address through s.server.
     */
    private Session s;

    @Before
    public void setUp() {
        // A new instance per test keeps follows, blacklists and switch values written by one test
        // out of the next.
        s = new Session(1);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start its own.
        s.server.stop();
    }

    /**
     * Taps the positive button of the most recently shown dialog; a dialog with that button must
     * already be showing, since getLatestDialog yields null when none was shown and the call would
     * then fail.
     */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_positive_button).performClick();
    }

    /** SET-1: the exit row asks, and the confirm button ends the session and opens the login screen. */
    @Test
    public void logoutEndsSessionAndOpensLogin() {
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before the tap.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.settings_exit).performClick();
        confirm();
        // The login state and started intent are read only after Session.settle, so the work set
        // off by the confirm is reflected.
        Session.settle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once per start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** SET-1: logging out still ends when the garbage collector has cleared the oldest screen's entry. */
    @Test
    public void logoutEndsAfterTheOldestScreenWasCollected() {
        // Built first, this screen is the oldest one when the settings screen opens on top of it.
        Robolectric.buildActivity(AppSettingsActivity.class).setup();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clearing the bottom reference stands for the collector having dropped the oldest screen,
        // the case the logout must survive.
        AppManager.getBottomReference().clear();
        a.findViewById(R.id.settings_exit).performClick();
        confirm();
        Session.settle();
        assertTrue(a.isFinishing());
    }

    /** SET-4: deleting the account waits out the countdown and needs the agreement ticked; then the account is gone. */
    @Test
    public void deleteAccountAfterCountdown() {
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // Tapped before the countdown ends, the button only shows the read-the-agreement toast.
        a.findViewById(R.id.tv_logout).performClick();
        assertEquals("请认真阅读协议", lastToast());
        // Advancing the main looper's clock by 31 seconds lets the countdown run out without
        // waiting in real time.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        a.findViewById(R.id.tv_logout).performClick();
        // After the countdown the agreement must still be ticked, so the second toast differs from
        // the first.
        assertEquals("请阅读并勾选协议", lastToast());
        a.findViewById(R.id.iv_choice).performClick();
        a.findViewById(R.id.tv_logout).performClick();
        confirm();
        // Polling until the screen finishes gives the server round trip time to complete before
        // the store is checked.
        Session.await(a::isFinishing);
        // The account is gone from the server's user map, not only logged out locally.
        assertFalse(s.server.store.users.containsKey(s.me.uid));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String lastToast() {
        // Settling first lets a toast posted by queued work appear before the text is read; with
        // no toast at all the read yields null.
        Session.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** SET-5, SET-9: a push switch is sent as on (0) and off (1) by its type. */
    @Test
    public void pushSwitches() {
        PnSettingsActivity a = Robolectric.buildActivity(PnSettingsActivity.class).setup().get();
        // The switch image inside the stranger row is the view that carries the click, not the row
        // itself.
        View stranger = a.findViewById(R.id.settings_stranger).findViewById(R.id.my_item_rightimg);
        stranger.performClick();
        // A value of 0 under "push:2" means the first tap turned the stranger switch on.
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:2")));
        stranger.performClick();
        // The second tap sends 1, so one switch toggles between the two values on successive taps.
        Session.await(() -> Integer.valueOf(1).equals(s.me.extra.get("push:2")));
        // Type 1 was never touched, so only the tapped switch's type is sent.
        assertNull(s.me.extra.get("push:1"));

        // SET-9: the night do-not-disturb switch of the call settings goes the same way (type 14).
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // The night row lives on the call settings screen but stores its value the same way, under
        // type 14.
        c.findViewById(R.id.settings_night).findViewById(R.id.my_item_rightimg).performClick();
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:14")));
    }

    /** SET-7: without a noble rank the invisible switch is refused with the upgrade prompt; a noble turns the mystery man on. */
    @Test
    public void nobleSwitchesNeedTheRank() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        hub.findViewById(R.id.settings_noble).performClick();
        // Building the noble screen from the intent the hub started passes along whatever extras
        // the hub put in it.
        NobleSettingActivity a = Robolectric.buildActivity(NobleSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.setting_Invisible).performClick();
        // The refusal dialog appears after a server round trip, so the test polls until it is both
        // present and showing.
        Session.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenTestSupport.dialogText().contains("开通贵族"));
        // Nothing is stored for type 15, so the refused switch was never sent.
        assertNull(s.me.extra.get("push:15"));
        ShadowDialog.getLatestDialog().dismiss();

        // Setting vip on the server's record makes the next check see a noble rank without logging
        // in again.
        s.me.vip = 1;
        a.findViewById(R.id.setting_sterious).performClick();
        // The mystery man switch is type 16 and reads 0 once turned on.
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:16")));
        // refused once, the invisible switch still turns on at the next tap
        a.findViewById(R.id.setting_Invisible).performClick();
        // Type 15 now reads 0, so the earlier refusal left no state that blocks the later tap.
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:15")));
    }

    /** SET-9: a callee who switched voice invites off refuses the call (12: the app's no-chat prompt), and nothing is spent. */
    @Test
    public void switchedOffVoiceInvitesRefuseTheCall() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        hub.findViewById(R.id.setting_call).performClick();
        // The call settings screen is opened from the hub's own started intent, as a user would
        // reach it.
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        View voice = c.findViewById(R.id.settings_Strangeseniors_au).findViewById(R.id.my_item_rightimg);
        voice.performClick();
        // The voice invite switch is type 8; the first tap stores 0 and the second stores 1,
        // leaving voice invites off for the call below.
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:8")));
        voice.performClick();
        Session.await(() -> Integer.valueOf(1).equals(s.me.extra.get("push:8")));

        // The caller is a second stored user whose coin balance starts at 100.
        ApiStore.User caller = ImTestSupport.user(s.server, "Lily", 2, 100);
        // Result code 12 is the refusal the call check returns to this caller.
        assertEquals(12, call(caller).getResult());
        // The balance still reads 100, so a refused call costs the caller nothing.
        assertEquals(100, caller.coins);
    }

    /** SET-9: with friends only on (防骚扰), a stranger's call is refused and an intimate friend's goes through. */
    @Test
    public void friendsOnlyRefusesStrangersCalls() {
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        c.findViewById(R.id.settings_prevent).performClick();
        // The prevent screen is built from the intent the call settings screen started.
        PreventActivity p = Robolectric.buildActivity(PreventActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        ((android.widget.CheckBox) p.findViewById(R.id.prevent_stranger_switch)).setChecked(true);
        // setChecked fires the checkbox's change listener directly, and the friends-only value is
        // stored as 0 under type 10.
        Session.await(() -> Integer.valueOf(0).equals(s.me.extra.get("push:10")));

        ApiStore.User stranger = ImTestSupport.user(s.server, "Amy", 2, 100), friend = ImTestSupport.user(s.server, "Bea", 2, 100);
        // Recording a gift from the friend to the stored user is what makes the friend count as
        // intimate rather than as a stranger.
        appserver.RankArea.recordGift(s.server.store, friend, s.me, 1, "玫瑰", 1, 10);
        assertEquals(12, call(stranger).getResult());
        // The same check answers 1 for the friend, so friends-only refuses only strangers.
        assertEquals(1, call(friend).getResult());
    }

    /** The caller's voice call through the app's call check; answers the server's reply. */
    private HttpBaseResponse call(ApiStore.User caller) {
        // Logging in as the caller makes the check run as that user, calling the stored user s.me.
        ImTestSupport.login(s.server, caller);
        // A bare activity serves only as host for the helper and its loading dialog.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.concurrent.atomic.AtomicReference<HttpBaseResponse> answer = new java.util.concurrent.atomic.AtomicReference<>();
        RechargeHelper helper = new RechargeHelper();
        // The listener stores the server's reply so the test can wait for it and return it.
        helper.setRechargeResultListener(answer::set);
        helper.aVChatCheck(screen, LoadingDialogHelper.create(screen, "", false), String.valueOf(s.me.uid), AVChatType.AUDIO, 0);
        // The reply arrives asynchronously; the method returns only after the listener has set it.
        Session.await(() -> answer.get() != null);
        return answer.get();
    }

    /** SET-6: the followed anchors are listed with their reminder; each row's tap turns its own anchor's reminder off, and again on. */
    @Test
    public void liveReminders() {
        ApiStore.User anchor = s.server.store.newUser("13900000003");
        ApiStore.User other = s.server.store.newUser("13900000005");
        // Both users are followed directly in the store, so the reminder list should show exactly
        // two rows.
        s.server.store.followsOf(s.me.uid).add(anchor.uid);
        s.server.store.followsOf(s.me.uid).add(other.uid);
        BeginRemindActivity a = Robolectric.buildActivity(BeginRemindActivity.class).setup().get();
        ListView list = a.findViewById(R.id.begin_list);
        // The adapter is set after a server load, so the test waits for it to exist and to hold
        // both rows.
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Rows are made with a null convertView, so each is a separate view whose click listener
        // belongs to its own position.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // Row order is not assumed: the first row's uid is read from its item, and the second is
        // whichever followed user is left, so if row 0 is the anchor then row 1 is the other user.
        int firstUid = ((com.zenroro.club.sv.bean.http.PushLiveListResponse.PushLive) list.getAdapter().getItem(0)).getUid();
        int secondUid = firstUid == anchor.uid ? other.uid : anchor.uid;
        first.findViewById(R.id.click_container).performClick();
        // A "nolivepush:uid" key present in the record means that anchor's reminder is off.
        Session.await(() -> s.me.extra.containsKey("nolivepush:" + firstUid));
        second.findViewById(R.id.click_container).performClick();
        Session.await(() -> s.me.extra.containsKey("nolivepush:" + secondUid));
        first.findViewById(R.id.click_container).performClick();
        // A third tap on the first row removes its key again, turning that reminder back on.
        Session.await(() -> !s.me.extra.containsKey("nolivepush:" + firstUid));
        // The second anchor's key survives, so each tap changed only its own row's anchor.
        assertTrue(s.me.extra.containsKey("nolivepush:" + secondUid));
    }

    /** SET-8: the blacklist shows the blocked user; removing it (long press, confirm) unblocks on the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void blacklist() {
        ApiStore.User other = s.server.store.newUser("13900000004");
        other.nickname = "坏人";
        // The blocked list is seeded straight into the user's record as a set of uids under
        // "black".
        s.me.extra.put("black", java.util.concurrent.ConcurrentHashMap.newKeySet());
        ((Set<Integer>) s.me.extra.get("black")).add(other.uid);
        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.my_black_list);
        Session.await(() -> list.getAdapter().getCount() == 1);
        // The long-click listener is called directly with no view for position 0, the only row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The remove option lives in the popup the long press opened, which the application shadow
        // exposes as its latest popup window.
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.popu_long_click_item_pullback).performClick();
        confirm();
        Session.await(() -> list.getAdapter().getCount() == 0);
        // The server's set is empty afterwards, so removal reached the server and not only the
        // list.
        assertTrue(((Set<Integer>) s.me.extra.get("black")).isEmpty());
        // With no rows left, the empty placeholder becomes visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_content).getVisibility());
    }

    /** SET-10: a text greeting is added (empty text refused) and listed; only one may be added. */
    @Test
    @SuppressWarnings("unchecked")
    public void textGreeting() {
        GreetActivity a = Robolectric.buildActivity(GreetActivity.class).setup().get();
        // Settling lets the screen's initial load finish before the add button's label is read.
        Session.settle();
        assertEquals("添加", ((android.widget.TextView) a.findViewById(R.id.greet_add_btn)).getText().toString());
        a.findViewById(R.id.greet_add_btn).performClick();
        // Submitting before any text is typed is refused with the enter-content toast.
        a.findViewById(R.id.greet_input_bottom_text).performClick();
        assertEquals("请输入内容", lastToast());
        ((EditText) a.findViewById(R.id.greet_input_edit)).setText("你好呀");
        a.findViewById(R.id.greet_input_bottom_text).performClick();
        RecyclerView list = a.findViewById(R.id.greet_list);
        // The greeting is listed only after the server accepts it, hence the wait for one row.
        Session.await(() -> list.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> replies = (List<Map<String, Object>>) s.me.extra.get("autoreply");
        // The stored greeting keeps the typed text under "msg".
        assertEquals("你好呀", replies.get(0).get("msg"));
        a.findViewById(R.id.greet_add_btn).performClick();
        // With one greeting stored, the add button refuses a second with the at-most-one toast.
        assertEquals("最多添加1条哦~", lastToast());
    }

    /** SET-10: the voice button opens the voice mode, whose hold-to-talk button records (no speech engine here); saving without a recording is refused. */
    @Test
    public void voiceGreetingMode() {
        GreetActivity a = openVoiceInput();
        android.widget.TextView hold = a.findViewById(R.id.greet_input_bottom_text);
        assertEquals("按住 说话", hold.getText().toString());
        // In voice mode the text field is hidden and the bottom button becomes hold to talk.
        assertEquals(View.GONE, a.findViewById(R.id.greet_input_edit).getVisibility());
        // With no speech engine available the press cannot record, so the failure toast carries
        // the component-not-installed error code.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        Session.settle();
        assertTrue(ShadowToast.showedToast("录音失败,错误码：" + com.iflytek.cloud.ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
        // No recording exists, so saving is refused.
        a.findViewById(R.id.greet_input_save_btn).performClick();
        assertEquals("录音失败", lastToast());
        // Tapping the mode icon again returns to text mode: the button reads as confirm and the
        // field is shown.
        a.findViewById(R.id.greet_input_bottom_icon).performClick();
        assertEquals("确认添加", hold.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.greet_input_edit).getVisibility());
    }

    /** SET-10: a voice greeting held for 3.5 s is recorded, recognised, uploaded with its length and listed; before and after saving a tap plays it and a second tap stops it. */
    @Test
    @SuppressWarnings("unchecked")
    public void voiceGreetingIsUploaded() {
        // A canned recognition result lets the hold produce text without a speech engine; the
        // finally block clears it so other tests keep the default.
        com.iflytek.cloud.SpeechRecognizer.setTestResult("你好呀");
        try {
            GreetActivity a = openVoiceInput();
            View hold = a.findViewById(R.id.greet_input_bottom_text);
            int[] at = new int[2];
            // The press and release use the button's own screen position, so the release lands on
            // it and is not taken as a cancel.
            hold.getLocationOnScreen(at); // released on the button: not cancelled
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            // Down at time 0 and up at 3500 ms give a hold of 3.5 seconds.
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3500, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
            android.widget.TextView length = a.findViewById(R.id.greet_input_voice_duration);
            // The length label shows whole seconds, so 3500 ms reads as 3''.
            Session.await(() -> "3''".equals(length.getText().toString()));
            List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
            // Every MediaPlayer created from here on is collected, so playThenStop can find the
            // one each tap creates.
            org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            // Each source is given a 3500 ms clip with no preparation delay, so the shadow has
            // media info for whatever the screen plays.
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3500, 0));
            // The clip is played and stopped once before saving, from the input area.
            playThenStop(a.findViewById(R.id.greet_input_voice), a.findViewById(R.id.greet_input_voice_icon), players);
            a.findViewById(R.id.greet_input_save_btn).performClick();
            RecyclerView list = a.findViewById(R.id.greet_list);
            Session.await(() -> list.getAdapter().getItemCount() == 1);
            // Laying out the list creates its child views, so the saved row can be tapped.
            ScreenTestSupport.layout(list);
            // The same play-then-stop check is repeated on the saved row.
            playThenStop(list.getChildAt(0).findViewById(R.id.greet_list_item_voice_layout), list.getChildAt(0).findViewById(R.id.greet_list_item_voice_icon), players);
            Map<String, Object> reply = ((List<Map<String, Object>>) s.me.extra.get("autoreply")).get(0);
            // A voice greeting is stored as type 2 with its length in milliseconds, 3500, even
            // though the label showed 3.
            assertEquals(2, reply.get("type"));
            assertEquals(3500, reply.get("duration"));
            // The message is the server's file URL for the uploaded clip, not the recognised text.
            assertTrue(String.valueOf(reply.get("msg")).startsWith(s.server.baseUrl() + "/photo/file?key="));
        } finally {
            com.iflytek.cloud.SpeechRecognizer.setTestResult(null);
        }
    }

    /** The greeting screen with the microphone granted, a new greeting's voice input open. */
    private static GreetActivity openVoiceInput() {
        // Granting both permissions up front keeps the screen from stopping at a permission
        // request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GreetActivity a = Robolectric.buildActivity(GreetActivity.class).setup().get();
        Session.settle();
        // Add opens a new greeting's input, and the icon then switches it from text to voice.
        a.findViewById(R.id.greet_add_btn).performClick();
        a.findViewById(R.id.greet_input_bottom_icon).performClick();
        return a;
    }

    /** A tap plays the clip with its icon animating (its small image leaves the frames in view); a second tap stops both. */
    private static void playThenStop(View button, View icon, List<android.media.MediaPlayer> players) {
        // The drawable's bounds are mapped through the image matrix to get the size it is drawn at
        // inside the view.
        android.graphics.RectF image = new android.graphics.RectF(((android.widget.ImageView) icon).getDrawable().getBounds());
        ((android.widget.ImageView) icon).getImageMatrix().mapRect(image);
        // The drawn image is smaller than the view both ways, so the animated background frames
        // behind it stay in view.
        assertTrue(image.width() < icon.getWidth() && image.height() < icon.getHeight());
        // Counting players beforehand locates the one this tap creates.
        int before = players.size();
        button.performClick();
        Session.settle();
        // The icon's background is the animation the tap starts.
        android.graphics.drawable.AnimationDrawable anim = (android.graphics.drawable.AnimationDrawable) icon.getBackground();
        assertTrue(anim.isRunning());
        // Exactly one new player exists after the tap.
        assertEquals(before + 1, players.size());
        assertTrue(shadowOf(players.get(before)).isReallyPlaying());
        // The second tap stops playback at once, with no settle needed before the checks.
        button.performClick();
        assertFalse(anim.isRunning());
        // END is the shadow's state after the player is released.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(players.get(before)).getState());
        // Stopping creates no further player.
        assertEquals(before + 1, players.size());
    }

    /** SET-10: a silent clip (nothing recognised) keeps the hold-to-talk button: no length, cancel or save is offered, so it cannot be saved. */
    @Test
    public void silentVoiceGreetingIsNotSaved() {
        // An empty recognition result stands for a clip in which nothing was heard.
        com.iflytek.cloud.SpeechRecognizer.setTestResult("");
        try {
            GreetActivity a = openVoiceInput();
            View hold = a.findViewById(R.id.greet_input_bottom_text);
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The hold lasts 2000 ms, and with nothing recognised the input stays in its
            // hold-to-talk state.
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            Session.settle();
            // The hold button is still shown, so the screen never moved on to a saveable clip.
            assertTrue(hold.isShown());
            assertFalse(a.findViewById(R.id.greet_input_voice_duration).isShown());
            assertFalse(a.findViewById(R.id.greet_input_save_btn).isShown());
            assertFalse(a.findViewById(R.id.greet_input_cancel_btn).isShown());
        } finally {
            com.iflytek.cloud.SpeechRecognizer.setTestResult(null);
        }
    }

    /** SET-3: only a version above the app's is offered; it is downloaded under the id the progress dialog follows, and once finished the file goes to the installer. */
    @Test
    public void updateDownloadsAndInstalls() {
        // With code 1 stored, the version check must not offer an update dialog.
        s.server.store.data.put(appserver.HomeArea.UPDATE_VERSION, "1.0");
        s.server.store.data.put(appserver.HomeArea.UPDATE_CODE, 1);
        AppSettingsActivity same = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        same.findViewById(R.id.settings_version_update).performClick();
        Session.settle();
        // Only the type of the latest dialog is checked, so another dialog kind would not fail
        // this step.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.zenroro.club.sv.home.dialog.UpdateDialog);
        // Raising the code to 2 and giving a URL and message makes the next check offer an update.
        s.server.store.data.put(appserver.HomeArea.UPDATE_CODE, 2);
        s.server.store.data.put(appserver.HomeArea.UPDATE_VERSION, "2.0");
        s.server.store.data.put(appserver.HomeArea.UPDATE_URL, s.server.baseUrl() + "/app.apk");
        s.server.store.data.put(appserver.HomeArea.UPDATE_MESSAGE, "修复问题|提升体验");
        // The downloads provider package is installed and enabled in the shadow package manager,
        // so a lookup of it finds it present and enabled.
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new android.content.pm.ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(downloads);
        pm.setApplicationEnabledSetting(downloads.packageName, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        a.findViewById(R.id.settings_version_update).performClick();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof com.zenroro.club.sv.home.dialog.UpdateDialog);
        // Accepting the update starts the download and replaces the update dialog with the
        // progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        android.app.DownloadManager dm = (android.app.DownloadManager) a.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager sdm = shadowOf(dm);
        // The download id is read from the "version_sp" preferences where the download was
        // recorded; -1 is only the default if nothing was stored.
        long id = (Long) com.zenroro.club.sv.common.utils.SharedPrefs.of(a, "version_sp").get("download_id", -1L);
        // Exactly one request reached the download manager, the one with the stored id.
        assertEquals(1, sdm.getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
        android.widget.TextView text = progress.findViewById(R.id.dialog_update_download_progress_text);
        // The downloads provider's change notice starts the dialog's polling of that id.
        a.getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads"), null);
        // Marking that request successful is what the dialog's next poll reads.
        request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // The progress text reaches 100% once the poll sees the finished download.
        Session.await(() -> "正在下载:100%".equals(text.getText().toString()));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given the download manager's URI for that same id, so the file
        // installed is the one downloaded.
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
    }

    /** SET-3: the cache size is shown, and a confirmed clear empties it on mobile data as on Wi-Fi, then shows the new size. */
    @Test
    public void clearCache() throws Exception {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // 20480 bytes is 20 × 1024, so the size label should begin with "20.".
        java.nio.file.Files.write(new java.io.File(ctx.getCacheDir(), "big.bin").toPath(), new byte[20480]);
        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        android.widget.TextView size = a.findViewById(R.id.settings_clear_cache).findViewById(R.id.my_item_right_content);
        // The size is computed after the screen opens, so the test waits for the label.
        Session.await(() -> size.getText().toString().startsWith("20."));
        a.findViewById(R.id.settings_clear_cache).performClick();
        confirm();
        // After the confirmed clear the label reads "0B" and the file is gone from the cache
        // directory.
        Session.await(() -> "0B".equals(size.getText().toString()));
        assertFalse(new java.io.File(ctx.getCacheDir(), "big.bin").exists());

        // The file is written again and the active network set to Wi-Fi, so the second clear runs
        // under a different connection type.
        java.nio.file.Files.write(new java.io.File(ctx.getCacheDir(), "big.bin").toPath(), new byte[20480]);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        a.findViewById(R.id.settings_clear_cache).performClick();
        confirm();
        // On Wi-Fi only the file's removal is checked, not the label.
        Session.await(() -> !new java.io.File(ctx.getCacheDir(), "big.bin").exists());
    }
}
