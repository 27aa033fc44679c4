package com.zenroro.club.sv.msg.avchat;

import static org.junit.Assert.assertEquals;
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
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import com.shenyu.club.R;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import appserver.ApiServer;
import appserver.ApiStore;

/** CALL-2 and CALL-3 (AVChatService), GIFT-4 (AVChatActivity): a call asked for by the caller and accepted by the callee is billed each minute until the balance runs out. */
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
}
