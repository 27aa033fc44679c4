package com.zenroro.club.sv.msg.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.msg.activity.AVChatBeautySettingsActivity;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.dialog.JudgeDialog;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import com.shenyu.club.R;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import appserver.ApiServer;
import appserver.ApiStore;

/** CALL-2 (incoming call), CALL-3 (AVChatService billing), CALL-5 (beauty), CALL-7 (rating), GIFT-4 (gift in a call). */
@RunWith(RobolectricTestRunner.class)
public class AVChatCallTest {
    private final ApiServer server = ImTestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void acceptedCallIsBilledPerMinuteAndLowBalanceOpensRecharge() {
        ApiStore.User me = ImTestSupport.user(server, "Tom", 1, 100), peer = ImTestSupport.user(server, "Lily", 2, 0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<HttpBaseResponse> answer = new AtomicReference<>();

        ImTestSupport.login(server, me);
        RechargeHelper caller = new RechargeHelper();
        caller.setRechargeResultListener(answer::set);
        caller.aVChatCheck(screen, LoadingDialogHelper.create(screen, "", false), String.valueOf(peer.uid), AVChatType.AUDIO, 0);
        assertTrue(ImTestSupport.waitFor(() -> answer.get() != null));
        String rtId = ((ImCheckResponse) answer.get()).getData().getRt_id();

        ImTestSupport.login(server, peer);
        answer.set(null);
        RechargeHelper callee = new RechargeHelper();
        callee.setRechargeResultListener(answer::set);
        callee.receiveAVChat(String.valueOf(me.uid), AVChatType.AUDIO, 0, rtId);
        assertTrue(ImTestSupport.waitFor(() -> answer.get() != null));
        assertEquals(1, answer.get().getResult());

        ImTestSupport.login(server, me);
        AvChatDataCache.getInstance().setInCallWindow(true);
        AVChatService service = Robolectric.buildService(AVChatService.class).create().get();
        AVChatService.LocalBinder binder = (AVChatService.LocalBinder) service.onBind(new Intent());
        binder.startCall(1L, String.valueOf(peer.uid), "u1", String.valueOf(me.uid), 100, AVChatType.AUDIO, 0, rtId);
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 40));
        assertEquals(30, peer.diamonds);
        assertTrue(ImTestSupport.waitFor(() -> binder.getMyCoin() == 40));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the next minute: 40 coins can't pay 60
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, me.coins);
    }

    /** GIFT-4: in an audio call the gift button loads the wallet, and a gift picked there is paid. */
    @Test
    public void giftDuringCallIsPaid() {
        ApiStore.User me = ImTestSupport.user(server, "Tom", 1, 500), peer = ImTestSupport.user(server, "Lily", 2, 0);
        ImTestSupport.login(server, me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the call starts from the chat, which has loaded the gift catalog
        Robolectric.buildActivity(com.netease.nim.uikit.business.session.activity.P2PMessageActivity.class,
                com.zenroro.club.sv.msg.session.SessionHelper.getChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, "Lily")).setup();
        assertTrue(ImTestSupport.waitFor(() -> com.netease.nim.uikit.impl.cache.GiftCache.getInstance().getGiftList() != null));
        Intent call = new Intent(RuntimeEnvironment.getApplication(), AVChatActivity.class)
                .putExtra("KEY_ACCOUNT", String.valueOf(peer.uid)).putExtra("KEY_IN_CALLING", false)
                .putExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue()).putExtra("source", 1)
                .putExtra("key_price", 60).putExtra("key_my_coin", 500).putExtra("rt_id", "r1");
        AVChatActivity a = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        a.findViewById(R.id.avchat_audio_bottom_send_gift).performClick();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertEquals("500", ((android.widget.TextView) gifts.findViewById(R.id.im_gift_bottom_coin)).getText().toString());
        ViewPager pager = gifts.findViewById(R.id.im_gift_bottom_viewPager);
        assertTrue(ImTestSupport.waitFor(() -> pager.getChildCount() > 0));
        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1); // the second gift: 20 coins
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 480));
        assertTrue(ImTestSupport.waitFor(() -> "480".equals(((android.widget.TextView) gifts.findViewById(R.id.im_gift_bottom_coin)).getText().toString())));
    }

    private ApiStore.User caller, callee;
    private String rtId;
    private ActivityController<HomeActivity> home;

    private Intent ring() {
        return ring(AVChatType.AUDIO);
    }

    /** Tom calls Lily from home as the chat does (check, then the call screen); Lily's app, on its home screen, logs in. Answers her started screen. */
    private Intent ring(AVChatType type) {
        caller = ImTestSupport.user(server, "Tom", 1, 1000);
        callee = ImTestSupport.user(server, "Lily", 2, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "file_settings").put("beauty_im_first", false); // video: beauty and rules seen before
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "file_settings").put("video_she_huang", false);
        ImTestSupport.login(server, caller);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        AtomicReference<HttpBaseResponse> answer = new AtomicReference<>();
        RechargeHelper helper = new RechargeHelper();
        helper.setRechargeResultListener(answer::set);
        helper.aVChatCheck(home.get(), LoadingDialogHelper.create(home.get(), "", false), String.valueOf(callee.uid), type, 0);
        assertTrue(ImTestSupport.waitFor(() -> answer.get() != null));
        rtId = ((ImCheckResponse) answer.get()).getData().getRt_id();
        AVChatLauncher.startAVChat(String.valueOf(callee.uid), type.getValue(), 1, ((ImCheckResponse) answer.get()).getData(), 0);
        Robolectric.buildActivity(AVChatActivity.class, ScreenTestSupport.started(home.get(), AVChatActivity.class)).setup();

        // the system binds the call screen to its service once the call is established
        AVChatService service = Robolectric.buildService(AVChatService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), AVChatService.class), service.onBind(new Intent()));
        home.pause().resume(); // the callee's device shows its home screen
        ImTestSupport.login(server, callee);
        return ScreenTestSupport.started(home.get(), AVChatActivity.class);
    }

    private static String audioTip(Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.chat_audio_top_tip)).getText().toString();
    }

    @Test
    public void incomingCallOpensCallScreenAndIsAccepted() {
        Intent incoming = ring();
        assertNotNull(incoming);
        assertTrue(incoming.getBooleanExtra("KEY_IN_CALLING", false));
        assertEquals(rtId, incoming.getStringExtra("rt_id"));
        AVChatActivity a = Robolectric.buildActivity(AVChatActivity.class, incoming).setup().get();
        assertEquals("邀请与你语音聊天", audioTip(a));
        TextView income = a.findViewById(R.id.chat_audio_bottom_recept_coin_tips);
        assertTrue(income.isShown());
        assertTrue(income.getText().toString(), income.getText().toString().startsWith("+30")); // half of the audio price, per minute

        a.findViewById(R.id.chat_audio_bottom_recept_view_icon).performClick();
        assertTrue(ImTestSupport.waitFor(() -> audioTip(a).endsWith("语音通话中")));
        assertTrue(ImTestSupport.waitFor(() -> caller.coins == 1000 - 60)); // the accepted call is billed to the caller
    }

    /** CALL-2: in an answered video call the small-window button moves the call into the floating window. */
    @Test
    public void answeredVideoCallGoesToSmallWindow() {
        AVChatActivity a = Robolectric.buildActivity(AVChatActivity.class, ring(AVChatType.VIDEO)).setup().get();
        a.findViewById(R.id.chat_video_bottom_recept_view_icon).performClick();
        assertTrue(ImTestSupport.waitFor(() -> a.findViewById(R.id.avchat_video_chatting).isShown()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        a.findViewById(R.id.avchatting_video_smaller).performClick();
        assertTrue(a.isFinishing());
        assertNotNull(AvChatDataCache.getInstance().getFloatLayout());
    }

    /** CALL-2: the call screen asks once for a peer who has no photo, not again and again through the call. */
    @Test
    @SuppressWarnings("unchecked")
    public void peerWithoutPhotoIsAskedForOnce() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        Field f = ApiServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        appserver.Route tips = ((Map<String, appserver.Route>) f.get(server)).get("/live/room/user_tips/v2");
        server.route("/live/room/user_tips/v2", req -> {
            asked.incrementAndGet();
            return tips.handle(req);
        });
        Robolectric.buildActivity(AVChatActivity.class, ring()).setup(); // the callee's ringing screen
        assertTrue(ImTestSupport.waitFor(() -> asked.get() > 0));
        ScreenTestSupport.settle();
        int n = asked.get();
        ScreenTestSupport.settle();
        assertEquals(n, asked.get());
    }

    /** CALL-7: when the accepted call ends, its cost is asked for and the rating opens over the screen that follows the call (also when the cost comes first), sent with the call's id. */
    @Test
    @SuppressWarnings("unchecked")
    public void endedCallIsRatedWithFaceAndTags() throws Exception {
        ActivityController<AVChatActivity> call = Robolectric.buildActivity(AVChatActivity.class, ring()).setup();
        call.get().findViewById(R.id.chat_audio_bottom_recept_view_icon).performClick();
        assertTrue(ImTestSupport.waitFor(() -> audioTip(call.get()).endsWith("语音通话中")));
        call.get().findViewById(R.id.chatting_audio_hangup2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick(); // hanging up within 30 s earns nothing
        assertTrue(call.get().isFinishing());
        ScreenTestSupport.settle(); // the cost's answer arrives while the closing call screen is still in front
        call.pause().stop().destroy();
        home.resume();

        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof JudgeDialog && ShadowDialog.getLatestDialog().isShowing()));
        JudgeDialog d = (JudgeDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_judge_kaixin_layout).performClick();
        RecyclerView tags = d.findViewById(R.id.dialog_judge_recyclerview);
        assertTrue(ImTestSupport.waitFor(() -> tags.getChildCount() > 1));
        tags.getChildAt(1).findViewById(R.id.avchat_judge_item_layout).performClick();
        d.findViewById(R.id.dialog_judge_ok_btn).performClick();
        assertTrue(ImTestSupport.waitFor(() -> !d.isShowing()));

        Object im = server.store.data.get("im");
        Field f = im.getClass().getDeclaredField("ratings");
        f.setAccessible(true);
        Map<String, Object> r = ((List<Map<String, Object>>) f.get(im)).get(0);
        assertEquals(5, r.get("score"));
        assertEquals(rtId, r.get("rt_id"));
        assertEquals(String.valueOf(caller.uid), r.get("tuid"));
        assertEquals(1, ((List<String>) r.get("rate")).size());
    }

    /** CALL-5: the first video call opens the beauty screen; its panel builds, and "start" dials the video call. */
    @Test
    public void firstVideoCallSetsBeautyThenStartsCall() {
        ApiStore.User me = ImTestSupport.user(server, "Tom", 1, 1000), peer = ImTestSupport.user(server, "Lily", 2, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        ImTestSupport.login(server, me);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new RechargeHelper().aVChatCheck(chat, LoadingDialogHelper.create(chat, "", false), String.valueOf(peer.uid), AVChatType.VIDEO, 1);
        Intent first = shadowOf(chat).getNextStartedActivity();
        assertEquals(AVChatBeautySettingsActivity.class.getName(), first.getComponent().getClassName());

        AVChatBeautySettingsActivity beauty = Robolectric.buildActivity(AVChatBeautySettingsActivity.class, first).setup().get();
        beauty.findViewById(R.id.beauty_settings_open).performClick();
        android.widget.PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertTrue(ScreenTestSupport.texts(panel.getContentView()).contains("磨皮|"));

        beauty.findViewById(R.id.beauty_settings_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_she_huang_btn).performClick(); // the video rules
        Intent[] start = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (start[0] = ScreenTestSupport.started(beauty, AVChatActivity.class)) != null));
        assertEquals(AVChatType.VIDEO.getValue(), start[0].getIntExtra("KEY_CALL_TYPE", -1));
        assertEquals(1, start[0].getIntExtra("key_from_type", -1));
        AVChatActivity call = Robolectric.buildActivity(AVChatActivity.class, start[0]).setup().get();
        assertFalse(call.isFinishing());
        call.findViewById(R.id.chating_video_bottom_beauty).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
