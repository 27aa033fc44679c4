/*
 * Drives an anchor's path through the app under Robolectric: from the home live tab to the start
 * screen, then on air, the host menu, link-mic requests, barrages, cover choice and the
 * end-of-live summary. setUp makes one user an anchor in the env's store, logs that user in and
 * grants camera, audio and storage permissions, and tearDown stops the env. The helpers
 * openStartScreen and goLive chain the screens most tests need. dialogWith, recycler, overlay and
 * read find dialogs, the Me list, views of the room overlay fragment and private fields. Results
 * are checked both in the UI and by calling the env's API as host or fan, polling with
 * LiveTestEnv.waitFor because answers come back from the server's thread.
 */
package com.zenroro.club.sv.room;

import static com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted;
import static com.zenroro.club.sv.common.ScreenTestSupport.showing;
import static com.zenroro.club.sv.common.ScreenTestSupport.started;
import static com.zenroro.club.sv.common.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.faceunity.beautycontrolview.BeautyRenderer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RoomAuthServer;
import com.shenyu.club.R;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.ReplaceLiveCoverActivity;
import com.zenroro.club.sv.live.LiveTestEnv;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.LiveRoomManagerActivity;
import com.zenroro.club.sv.my.adapter.ModularAdapter;
import com.zenroro.club.sv.bean.http.my.ModularModel;
import com.zenroro.club.sv.room.activity.RoomStartLiveActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveNewActivity;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;
import com.zenroro.club.sv.room.view.RoomBarrageLayout;
import com.zenroro.club.sv.room.view.LiveEndSummaryDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiConfirmDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiManagerDialog;
import com.zenroro.club.sv.room.view.manager.LiveRoomManagerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import appserver.ApiStore;
import appserver.LiveArea;

/** HOST-2..6, HOST-8, HOST-9: an anchor goes live from the live tab, uses the host menu, stops. */
@RunWith(RobolectricTestRunner.class)
public class HostLiveTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh env, and
     * tearDown stops it.
     */
    private final LiveTestEnv env = new LiveTestEnv();
    /**
     * The anchor under test; its uid also serves as its room id, as the hall check and every
     * link-mic call pass String.valueOf(host.uid) as roomid.
     */
    private ApiStore.User host;

    /**
     * Runs before every test, so every test starts with the host logged in and listed as an
     * anchor.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // The name "hana" is the text the Me-tab test waits for to know that the profile has
        // loaded.
        host = env.user("hana", 0);
        // The value 2 is set on the store's user here and on the client session below, so the
        // server and the app hold the same sex.
        host.sex = 2;
        ((Set<Integer>) env.store.data.computeIfAbsent(LiveArea.ANCHORS, k -> ConcurrentHashMap.newKeySet())).add(host.uid);
        // Login happens before any activity is built, so every screen opened later runs as the
        // host.
        env.login(host);
        UserSession.getInstance().setSex(2);
        // Granted up front so that no permission prompt stands between a click and the screen it
        // leads to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** The live tab's go-live button, through the anchor check, to the start screen. */
    private RoomStartLiveNewActivity openStartScreen() {
        // The "tab" extra set to "live" makes HomeActivity open on the live tab, where the go-live
        // button lives.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "live")).setup().get();
        // The button appears only once the tab's view is in place, so the click waits for it.
        LiveTestEnv.waitFor(() -> home.findViewById(R.id.home_open_live_img) != null);
        home.findViewById(R.id.home_open_live_img).performClick();
        // A one-slot array lets the lambda keep the Intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        LiveTestEnv.waitFor(() -> (next[0] = started(home, RoomStartLiveNewActivity.class)) != null);
        // Robolectric records startActivity without launching anything, so the recorded Intent is
        // replayed into a real build of the start screen.
        return Robolectric.buildActivity(RoomStartLiveNewActivity.class, next[0]).setup().get();
    }

    /** Names the live, taps start, agrees to go live on mobile data; waits until the hall lists it. */
    private RoomStartLiveNewActivity goLive(String title) {
        // Starting from the start screen, fills in the title, starts the live and waits until the
        // server lists it.
        RoomStartLiveNewActivity live = openStartScreen();
        ((EditText) live.findViewById(R.id.tolive_title)).setText(title);
        live.findViewById(R.id.tolive_btn1).performClick();
        // dialogWith returns null when the mobile-data prompt is not shown, so the tap below is
        // skipped in that case.
        Dialog mobileData = dialogWith("非WIFI"); // asked once a run
        if (mobileData != null) mobileData.findViewById(R.id.dialog_positive_button).performClick();
        // Polls the hall list as seen by the host until it carries the title, which means the
        // server has recorded the live.
        LiveTestEnv.waitFor(() -> env.call(host, "/live/home/livelist").toString().contains(title));
        return live;
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first one that is still
     * showing and whose view text contains the given string; returns null if there is none.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView backed by a ModularAdapter. Other
     * RecyclerViews are passed over, and a leaf view fails the loop condition at once, so it
     * yields null.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ModularAdapter) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Looks the view up inside the fragment tagged "RoomMainDialogFragment". This works only once
     * that fragment is added, as after goLive; otherwise the chained calls throw
     * NullPointerException.
     */
    private static View overlay(RoomStartLiveNewActivity live, int id) {
        return live.getSupportFragmentManager().findFragmentByTag("RoomMainDialogFragment").getView().findViewById(id);
    }

    @Test
    public void startScreenGoesLiveUnderTheTitleTyped() throws Exception {
        RoomStartLiveNewActivity live = openStartScreen();
        // The start button's label must be on screen before going live, which confirms that the
        // anchor check led to the start screen.
        assertTrue(texts(live.getWindow().getDecorView()).contains("开始直播"));
        goLive("evening songs");
        // Takes the first entry of the hall list, the only live at this point in a fresh env.
        JSONObject hall = env.call(host, "/live/home/livelist").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("evening songs", hall.getString("roomname"));
        // The room id the server assigns is the host's uid.
        assertEquals(host.uid, hall.getInt("roomid"));
    }

    /** The older start screen: started, the host is in the chat room of the room the live opened. */
    @Test
    public void olderStartScreenEntersTheChatRoomOfItsLive() {
        // The older start screen is built directly with room_type 2 rather than reached from the
        // home tab.
        RoomStartLiveActivity live = Robolectric.buildActivity(RoomStartLiveActivity.class, new Intent().putExtra("room_type", 2)).setup().get();
        live.findViewById(R.id.tolive_share_pyq).performClick(); // no share first
        live.findViewById(R.id.tolive_btn1).performClick();
        Dialog mobileData = dialogWith("非WIFI");
        if (mobileData != null) mobileData.findViewById(R.id.dialog_positive_button).performClick();
        // Each poll sends a fresh text message to the chat room named by the host's uid. A send
        // reaches success only once the host has entered that chat room, so the wait ends exactly
        // then.
        LiveTestEnv.waitFor(() -> {
            ChatRoomMessage line = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(host.uid), "on air");
            NIMClient.getService(ChatRoomService.class).sendMessage(line, false);
            return line.getStatus() == MsgStatusEnum.success;
        });
    }

    /**
     * Reads the dialog's private "enabled" flag and turns reflection's checked exceptions into an
     * AssertionError, which fails the test with the cause attached.
     */
    private static boolean switchedOn(LianMaiManagerDialog manager) {
        try {
            return (Boolean) read(manager, LianMaiManagerDialog.class, "enabled");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getDeclaredField sees only fields declared in the given class itself, not inherited ones,
     * which is why callers pass the declaring class rather than owner.getClass().
     */
    private static Object read(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void beautyPanelSettingsReachTheStreamRenderer() throws Exception {
        RoomStartLiveNewActivity live = openStartScreen();
        live.findViewById(R.id.tolive_beauty_btn).performClick();
        // The beauty button shows a PopupWindow, and the latest one recorded is that panel.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ((SeekBar) panel.getContentView().findViewById(R.id.pw_beauty_grind).findViewById(R.id.beauty_seekbar)).setProgress(80);
        // The nature face-shape button is expected to set the renderer's faceShape to 2.
        panel.getContentView().findViewById(R.id.pw_beauty_shape_nature_btn).performClick();
        // The renderer sits in the Qiniu fragment's private beautyController field, read from the
        // fragment hosted in R.id.room_main.
        Object renderer = read(live.getSupportFragmentManager().findFragmentById(R.id.room_main), RoomStartLiveQiniuFragment.class, "beautyController");
        assertEquals(0.8f, (Float) read(renderer, BeautyRenderer.class, "blurLevel"), 0.001f);
        assertEquals(2, read(renderer, BeautyRenderer.class, "faceShape"));
    }

    @Test
    public void hostMenuOpensRoomManagementAndLinkMic() throws Exception {
        RoomStartLiveNewActivity live = goLive("menu live");
        overlay(live, R.id.room_main_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View items = menu.getContentView();
        // For the host, the camera item is visible and the window item is gone.
        assertEquals(View.VISIBLE, items.findViewById(R.id.room_menu_camera).getVisibility());
        assertEquals(View.GONE, items.findViewById(R.id.room_menu_window).getVisibility());
        // The facing index is read before the flip so that the comparison after the click proves
        // it changed.
        Object facing = read(live.getSupportFragmentManager().findFragmentById(R.id.room_main), RoomStartLiveQiniuFragment.class, "cameraFacingIndex");
        items.findViewById(R.id.room_menu_camera).performClick(); // 翻转
        assertNotEquals(facing, read(live.getSupportFragmentManager().findFragmentById(R.id.room_main), RoomStartLiveQiniuFragment.class, "cameraFacingIndex"));
        // Tapping manage should show the room-management dialog.
        items.findViewById(R.id.room_menu_manage).performClick();
        assertNotNull(showing(LiveRoomManagerDialog.class));
        overlay(live, R.id.room_main_menu).performClick();
        // Reuses the content view of the first popup, so this step relies on the second menu tap
        // showing the same PopupWindow again.
        menu.getContentView().findViewById(R.id.room_menu_lianmai).performClick();
        assertNotNull(showing(LianMaiManagerDialog.class));
    }

    /** HOST-5: switched off, link-mic refuses a request; switched on, the host accepts one and joins the RTC room. */
    @Test
    @SuppressWarnings("unchecked")
    public void hostSwitchesLinkMicAndJoinsTheConferenceOfARequestAccepted() throws Exception {
        RTCMediaStreamingManager.init(RuntimeEnvironment.getApplication(), 0); // as the app's start does (initSdks)
        // Holds the auth server the RTC join talks to; it is stopped in the finally block even
        // when an assertion fails.
        RoomAuthServer auth = new RoomAuthServer(0);
        // The system property points the RTC auth lookups at this server's host.
        System.setProperty("rtc.auth.host", auth.host());
        try {
            RoomStartLiveNewActivity live = goLive("duet live");
            ApiStore.User fan = env.user("fan", 0);
            overlay(live, R.id.room_main_menu).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.room_menu_lianmai).performClick();
            LianMaiManagerDialog manager = showing(LianMaiManagerDialog.class);
            View linkSwitch = manager.findViewById(R.id.live_lianmai_manager_status);
            linkSwitch.performClick();
            // the switch flips once the app has the server's answer; a second tap before that would send "off" again
            LiveTestEnv.waitFor(() -> !switchedOn(manager));
            // After the switch turns off, the host's "push:20" extra holds 1, and the fan's apply
            // is refused with the server's message.
            assertEquals(1, host.extra.get("push:20"));
            assertEquals("主播已关闭连麦", env.call(fan, "/live/linkmic/apply", "roomid", String.valueOf(host.uid)).optString("msg"));
            linkSwitch.performClick();
            LiveTestEnv.waitFor(() -> switchedOn(manager));
            // After the switch turns back on, "push:20" holds 0 and the fan's apply returns result
            // 1.
            assertEquals(0, host.extra.get("push:20"));
            assertEquals(1, env.call(fan, "/live/linkmic/apply", "roomid", String.valueOf(host.uid)).optInt("result"));
            // The request reaches the host asynchronously, so the confirm dialog is awaited before
            // it is read.
            LiveTestEnv.waitFor(() -> showing(LianMaiConfirmDialog.class) != null);
            LianMaiConfirmDialog ask = showing(LianMaiConfirmDialog.class);
            // The dialog text is also passed as the failure message, so a failing run shows what
            // the dialog said.
            assertTrue(texts(ask.getWindow().getDecorView()), texts(ask.getWindow().getDecorView()).contains("fan"));
            ask.findViewById(R.id.dialog_lianmai_positive_button).performClick();
            // After the accept, the host's link-mic list must name the fan.
            LiveTestEnv.waitFor(() -> env.call(host, "/live/linkmic/mng").toString().contains("fan"));
            LiveTestEnv.waitFor(live::isRoomActive); // the host's own join, with the token of start_live
        } finally {
            auth.stop();
        }
    }

    /** HOST-5: a request the host denies leaves the host out of the RTC room, though the server answers the deny with success. */
    @Test
    public void hostDeniesALinkMicRequestAndStaysOutOfTheConference() throws Exception {
        // Same RTC and auth setup as the accept test, so the only difference between the two is
        // the host's answer.
        RTCMediaStreamingManager.init(RuntimeEnvironment.getApplication(), 0);
        RoomAuthServer auth = new RoomAuthServer(0);
        System.setProperty("rtc.auth.host", auth.host());
        try {
            RoomStartLiveNewActivity live = goLive("solo live");
            // isRoomActive is passed as the probe that tells whether the host has joined the
            // conference.
            fanIsDeniedAndHostStaysOut(live::isRoomActive);
        } finally {
            auth.stop();
        }
    }

    /** The same on the older start screen. */
    @Test
    public void olderStartScreenDeniesALinkMicRequestAndStaysOutOfTheConference() throws Exception {
        RTCMediaStreamingManager.init(RuntimeEnvironment.getApplication(), 0);
        RoomAuthServer auth = new RoomAuthServer(0);
        System.setProperty("rtc.auth.host", auth.host());
        try {
            // The older start screen gets the same share-off, start and mobile-data steps as
            // olderStartScreenEntersTheChatRoomOfItsLive.
            RoomStartLiveActivity live = Robolectric.buildActivity(RoomStartLiveActivity.class, new Intent().putExtra("room_type", 2)).setup().get();
            live.findViewById(R.id.tolive_share_pyq).performClick(); // no share first
            live.findViewById(R.id.tolive_btn1).performClick();
            Dialog mobileData = dialogWith("非WIFI");
            if (mobileData != null) mobileData.findViewById(R.id.dialog_positive_button).performClick();
            // The shared deny steps run against this activity's own isRoomActive.
            fanIsDeniedAndHostStaysOut(live::isRoomActive);
        } finally {
            auth.stop();
        }
    }

    /** A fan asks for link-mic once the host is on air; the host taps the dialog's negative button. */
    private void fanIsDeniedAndHostStaysOut(java.util.function.BooleanSupplier inConference) throws InterruptedException {
        // The fan is created here, after the live has started.
        ApiStore.User fan = env.user("fan", 0);
        // The apply is retried until it returns 1, because this runs right after the start tap and
        // the server may not yet have the live on air.
        LiveTestEnv.waitFor(() -> env.call(fan, "/live/linkmic/apply", "roomid", String.valueOf(host.uid)).optInt("result") == 1);
        LiveTestEnv.waitFor(() -> showing(LianMaiConfirmDialog.class) != null);
        // The negative button is the host's deny.
        showing(LianMaiConfirmDialog.class).findViewById(R.id.dialog_lianmai_negative_button).performClick();
        // the deny's answer and a join it started would both be in within 3 s (the accepted join takes under one)
        for (long end = System.currentTimeMillis() + 3_000; System.currentTimeMillis() < end && !inConference.getAsBoolean(); ) {
            // Each pass advances the main looper's clock by 50 ms and then sleeps, giving the
            // server's thread time to answer; the loop stops early if the host joins, so a wrong
            // join fails at once.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(inConference.getAsBoolean());
        // A second apply from the fan is accepted again with result 1, which shows that the deny
        // was recorded.
        assertEquals(1, env.call(fan, "/live/linkmic/apply", "roomid", String.valueOf(host.uid)).optInt("result")); // the deny was taken
    }

    /** HOST-9: 弹幕 in the host menu hides and clears the overlay's barrages, and shows them again. */
    @Test
    public void danmuInTheHostMenuTogglesTheBarrages() throws InterruptedException {
        // Ten coins so that sending a barrage can be seen as a drop to 9.
        host.coins = 10;
        RoomStartLiveNewActivity live = goLive("barrage live");
        // The chat button opens the input popup.
        overlay(live, R.id.room_main_chat).performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The barrage icon puts the input into barrage mode before sending.
        input.findViewById(R.id.live_danmu_ico).performClick();
        ((TextView) input.findViewById(R.id.live_conversation_send_input)).setText("look up");
        input.findViewById(R.id.live_conversation_send_btn).performClick();
        RoomBarrageLayout barrages = (RoomBarrageLayout) overlay(live, R.id.room_main_barrage);
        // The coin drop shows that the server charged for the barrage.
        LiveTestEnv.waitFor(() -> host.coins == 9);
        // the barrage flies in a second later and out within one idle step: run the main looper task by task,
        // waiting while it has none for the send's answer to come back from the server's thread
        for (long end = System.currentTimeMillis() + 10_000; !texts(barrages).contains("look up") && System.currentTimeMillis() < end; ) {
            // A zero next-task time means the main looper has nothing queued, so the loop sleeps
            // instead of running a task.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(texts(barrages).contains("look up"));
        overlay(live, R.id.room_main_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.room_menu_danmu).performClick();
        // The barrage item in the host menu hides the barrage layout.
        assertEquals(View.GONE, barrages.getVisibility());
        overlay(live, R.id.room_main_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.room_menu_danmu).performClick();
        assertEquals(View.VISIBLE, barrages.getVisibility());
        // Tapping the item again shows the layout, but the barrage sent earlier is gone.
        assertFalse(texts(barrages).contains("look up"));
    }

    /** HOST-4: an anchor without a cover may choose one on the cover screen. */
    @Test
    public void anchorWithoutCoverMayChooseOne() {
        RoomStartLiveNewActivity live = openStartScreen();
        // The wait ends once roomBg is set, which the existing note ties to the before_live
        // answer; reflection errors become an AssertionError.
        LiveTestEnv.waitFor(() -> {
            try {
                return read(live, RoomStartLiveNewActivity.class, "roomBg") != null; // before_live has answered
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        live.findViewById(R.id.toliveimg).performClick();
        // The recorded cover-screen Intent is replayed into a real activity.
        Activity cover = Robolectric.buildActivity(ReplaceLiveCoverActivity.class, started(live, ReplaceLiveCoverActivity.class)).setup().get();
        // The choice label's text and the visible confirm button together mark the mode for an
        // anchor without a cover.
        assertEquals("编辑封面", ((TextView) cover.findViewById(R.id.choice_img)).getText().toString());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.yes_btn).getVisibility());
    }

    @Test
    public void closingTheLiveEndsItAndShowsTheSummary() {
        RoomStartLiveNewActivity live = goLive("short live");
        // The close button asks for confirmation first, found by its question text.
        overlay(live, R.id.room_main_close).performClick();
        Dialog confirm = dialogWith("你确认退出直播吗");
        assertNotNull(confirm);
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        // The summary dialog appears after the server's answer, so it is awaited.
        LiveTestEnv.waitFor(() -> showing(LiveEndSummaryDialog.class) != null);
        LiveEndSummaryDialog end = showing(LiveEndSummaryDialog.class);
        assertTrue(texts(end.getWindow().getDecorView()).contains("本次直播时长"));
        assertTrue(texts(end.getWindow().getDecorView()).contains("新增粉丝|0|观看人数|0|")); // each number with its label
        // Once the live is closed, the hall list comes back empty.
        assertTrue(env.call(host, "/live/home/livelist").toString().contains("\"list\":[]"));
        // The activity stays alive while the summary shows and finishes only when the back button
        // is tapped.
        assertTrue(!live.isFinishing());
        end.findViewById(R.id.room_end_live_back).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void meTabOpensRoomManagementWithAdminsAndMutedUsers() {
        // Starts the live straight through the API; this test needs an open room but none of the
        // start screen.
        env.call(host, "/live/anchor/start_live");
        ApiStore.User helper = env.user("helper", 0);
        ApiStore.User troll = env.user("troll", 0);
        // The host makes helper an admin and bans troll from chat, so both should appear on the
        // room-management screen.
        env.call(host, "/live/admin/set", "roomid", String.valueOf(host.uid), "tuid", String.valueOf(helper.uid));
        env.call(host, "/live/chat/banChat", "roomid", String.valueOf(host.uid), "tuid", String.valueOf(troll.uid));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "my")).setup().get();
        View root = home.getWindow().getDecorView();
        LiveTestEnv.waitFor(() -> texts(root).contains("hana")); // the profile has answered
        // the Me list's "直播管理" entry (rows are tapped through the list's own click listener)
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) recycler(root).getAdapter();
        // indexOf relies on ModularModel's equals to match the entry built from 5; a missing entry
        // gives -1, which the next assertion rejects.
        int row = list.getData().indexOf(new ModularModel(5));
        assertTrue(row >= 0);
        // The row's click listener is called directly with a null view, as the list's rows are
        // tapped through the adapter.
        list.getOnItemClickListener().onItemClick(list, null, row);
        Activity manage = Robolectric.buildActivity(LiveManageActivity.class, awaitStarted(home, LiveManageActivity.class)).setup().get();
        manage.findViewById(R.id.live_manage_layout).performClick();
        Activity rooms = Robolectric.buildActivity(LiveRoomManagerActivity.class, started(manage, LiveRoomManagerActivity.class)).setup().get();
        // The room-management screen is done loading once it names both the admin and the muted
        // user.
        LiveTestEnv.waitFor(() -> texts(rooms.getWindow().getDecorView()).contains("helper")
                && texts(rooms.getWindow().getDecorView()).contains("troll"));
    }
}
