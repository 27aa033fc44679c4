/*
 * Runs the private chat screen end to end under Robolectric, against a local API server from
 * ImTestSupport and the in-process IM hub NimHub. A typical test creates the users on the server,
 * logs one in, and opens P2PMessageActivity through SessionHelper's intent. It waits for the
 * chat's energy bar as the sign that the balance has loaded, then acts only through views, dialogs
 * and touch events. Coins, diamonds, bag counts and received messages are read back from the
 * server's user records and from NimHub. The other side is checked by logging the peer in on the
 * same device, so assertions about received messages come after that login.
 */
package com.netease.nim.uikit.business.session.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.msg.session.SessionHelper;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.dialog.IntimacyDialog;
import com.zenroro.club.sv.msg.attachment.NoticeAttachment;
import com.zenroro.club.sv.msg.attachment.QuizQuestionMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.ApiServer;
import appserver.ApiStore;

/** IM-2 and the chat screen's paid actions: the private chat opened by SessionHelper, sending through the check and the charge. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * Started fresh for each test and stopped in tearDown, so users, balances and scores don't
     * carry over between tests.
     */
    private ApiServer server;
    /**
     * peer exists from setUp on, but me is set only by openChat or by a test itself. Helpers that
     * read me, such as addScore, must run after one of these.
     */
    private ApiStore.User me, peer;

    @Before
    public void setUp() {
        server = ImTestSupport.startServer();
        // The peer starts with 0 coins. The tests read its diamonds to check what the receiver
        // earns.
        peer = ImTestSupport.user(server, "Lily", 2, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates me with the given coins, logs me in and opens the chat with the peer. setup() takes
     * the activity through create, start and resume, so the chat's first server requests may still
     * be running when this returns.
     */
    private P2PMessageActivity openChat(long coins) {
        me = ImTestSupport.user(server, "Tom", 1, coins);
        ImTestSupport.login(server, me);
        Intent intent = SessionHelper.getChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname);
        ActivityController<P2PMessageActivity> c = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
        return c.get();
    }

    /**
     * Types into the input and clicks send, the same path a user takes, so the chat's check and
     * charge run before the message goes out.
     */
    private void send(P2PMessageActivity a, String text) {
        ((EditText) a.findViewById(R.id.editTextMessage)).setText(text);
        a.findViewById(R.id.buttonSendMessage).performClick();
    }

    @Test
    public void textMessageIsChargedAndReachesThePeer() {
        P2PMessageActivity a = openChat(100);
        // Waits until the chat shows the 100 coins it loaded from the server before sending.
        assertTrue(ImTestSupport.waitFor(() -> "100".contentEquals(((android.widget.TextView) a.findViewById(R.id.p2p_chat_energy)).getText())));
        send(a, "hello");
        // A text message costs 10 coins, so 100 drops to 90, and the peer is credited 5 diamonds,
        // half the price.
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 90));
        assertEquals(5, peer.diamonds);

        // Logging the peer in switches NimHub's account, so recents() now lists the peer's
        // conversations: me as the contact, the text, and one unread message.
        ImTestSupport.login(server, peer);
        RecentContact r = NimHub.recents().get(0);
        assertEquals(String.valueOf(me.uid), r.getContactId());
        assertEquals("hello", r.getContent());
        assertEquals(1, r.getUnreadCount());
    }

    @Test
    public void tooLowBalanceOpensQuickRecharge() {
        // 5 coins is below the 10 a message costs, so sending starts RechargeDialogActivity
        // instead, and nothing is charged or delivered.
        P2PMessageActivity a = openChat(5);
        assertTrue(ImTestSupport.waitFor(() -> a.findViewById(R.id.ll_p2p_chat_energy).getVisibility() == android.view.View.VISIBLE));
        send(a, "hello");
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, me.coins);
        // Sets NimHub's account to me without a login, only to read my own recents, which must
        // stay empty.
        NimHub.account = String.valueOf(me.uid);
        assertTrue(NimHub.recents().isEmpty());
    }

    /**
     * Like openChat, but returns only once the energy bar is visible, which the tests take as the
     * sign that the chat's balance and state have loaded.
     */
    private P2PMessageActivity openReadyChat(long coins) {
        P2PMessageActivity a = openChat(coins);
        assertTrue(ImTestSupport.waitFor(() -> a.findViewById(R.id.ll_p2p_chat_energy).getVisibility() == View.VISIBLE));
        return a;
    }

    /**
     * Reads the text of the TextView with this id under root; the cast fails if the id names
     * another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** GIFT-3: a gift picked in the chat's gift panel is confirmed once, paid, the balance shown drops, and the receiver's chat shows it. */
    @Test
    public void giftFromChatIsPaidAndBalanceUpdates() {
        P2PMessageActivity a = openReadyChat(1000);
        // The gift panel is filled from GiftCache, so the test waits for its list before opening
        // the panel.
        assertTrue(ImTestSupport.waitFor(() -> com.netease.nim.uikit.impl.cache.GiftCache.getInstance().getGiftList() != null));
        a.findViewById(R.id.buttonGift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(R.id.im_gift_bottom_viewPager);
        assertTrue(ImTestSupport.waitFor(() -> pager.getChildCount() > 0));
        // The pager's first page is a GridView of gifts. performItemClick at position 0 picks the
        // first gift without any touch events.
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(null, 0, 0); // the first gift: a rose, 10 coins
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_gift_tips_btn).performClick();
        // 1000 minus 10 for one rose gives 990, both on the server and in the chat's energy label.
        // The peer earns 5 diamonds, as it does for a text message.
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 990));
        assertTrue(ImTestSupport.waitFor(() -> "990".equals(text(a.getWindow().getDecorView(), R.id.p2p_chat_energy))));
        assertEquals(5, peer.diamonds);
        // the receiver's chat shows the gift message that the server sent for the gift
        ImTestSupport.login(server, peer);
        // The peer opens the chat with me; its list must show the gift row with the gift's name
        // and the count ×1.
        P2PMessageActivity b = Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(me.uid), null, me.nickname)).setup().get();
        RecyclerView list = b.findViewById(R.id.messageListView);
        assertTrue(ImTestSupport.waitFor(() -> shows(list, "玫瑰 \u00D71")));
    }

    /** Issues 69 and 72: a rose ×188 picked by a finger in the chat's gift dialog once its picture has loaded starts the number effect. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void giftOf188FromChatStartsTheNumberEffect() throws Exception {
        // as in a new app on this phone: the chat loads this server's gifts, and Glide sizes pictures by this screen
        com.netease.nim.uikit.impl.cache.GiftCache.getInstance().setGiftList(null, null);
        // GiftCache is emptied above so that the gifts are loaded from this server. Reflection
        // then resets Glide's static maxDisplayLength to null, so it is worked out again for this
        // test's screen qualifiers instead of being kept from an earlier test.
        java.lang.reflect.Field screen = Class.forName("com.bumptech.glide.request.target.ViewTarget$SizeDeterminer").getDeclaredField("maxDisplayLength");
        screen.setAccessible(true);
        screen.set(null, null);
        P2PMessageActivity a = openReadyChat(5000);
        me.avatar = server.baseUrl() + "/photo/file?key=tom"; // my profile picture (the chat shows a gift only from a sender with one)
        assertTrue(ImTestSupport.waitFor(() -> com.netease.nim.uikit.impl.cache.GiftCache.getInstance().getGiftList() != null));
        a.findViewById(R.id.buttonGift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // Opens the count picker; in its popup, gift_select_num3 sets the count to 188 before any
        // gift is picked.
        gifts.findViewById(R.id.im_gift_bottom_num).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gift_select_num3).performClick(); // 188
        ViewPager pager = gifts.findViewById(R.id.im_gift_bottom_viewPager);
        assertTrue(ImTestSupport.waitFor(() -> pager.getChildCount() > 0));
        GridView grid = (GridView) pager.getChildAt(0);
        // Waits for the first cell and its loaded picture, so that the touch lands on a laid-out
        // cell.
        assertTrue(ImTestSupport.waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.gift_img)).getDrawable() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the loaded picture is laid out
        // A real touch at the cell's centre, rather than performItemClick, so the grid's own
        // press-and-click handling runs.
        pickAndConfirm(gifts, grid.getChildAt(0)); // the rose
        // 188 roses at 10 coins each: 5000 − 1880 leaves 3120.
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 5000 - 188 * 10));
        android.view.ViewGroup effect = a.findViewById(R.id.room_gift_num_effect);
        // Once the number effect starts, the effect container has exactly one child, a
        // GiftSurfaceView.
        assertTrue(ImTestSupport.waitFor(() -> effect.getChildCount() == 1));
        assertTrue(effect.getChildAt(0) instanceof com.king.view.giftsurfaceview.GiftSurfaceView);
    }

    /** A finger at the centre of a gift's cell in the gift dialog, then 确定 in the tips dialog. */
    private static void pickAndConfirm(Dialog gifts, View cell) {
        // getLocationInWindow gives the cell's offset in the dialog's window, the same coordinates
        // that the decor view receiving the events uses. For example, a cell at (40, 900) that is
        // 200 by 240 is touched at (140, 1020).
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        // A down and an up at the same point, 60 ms apart, which is a tap and far shorter than a
        // long press.
        gifts.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        gifts.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list posts the click after showing the press
        // The pick opens the tips dialog, which is now the latest dialog; its button confirms the
        // gift.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
    }

    /** A lollipop picked by a finger on the gift dialog's backpack tab leaves the coins and takes one from the bag; more than the bag holds is refused. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void backpackGiftFromChatTakesFromTheBagNotTheCoins() throws Exception {
        P2PMessageActivity a = openReadyChat(7100);
        // The bag maps gift id "2" to a count of 3. Map.of is immutable, so the bag is copied into
        // a ConcurrentHashMap whose count can be lowered.
        me.extra.put("backpack", new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of("2", 3))); // 3 lollipops won on the wheel
        a.findViewById(R.id.buttonGift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // Switches the dialog to its backpack tab, whose pager is filled from the server's answer
        // about the bag.
        gifts.findViewById(R.id.im_backpack_bottom_menu).performClick();
        ViewPager pager = gifts.findViewById(R.id.im_backpack_bottom_viewPager);
        // the page that the bag's answer built (the pager drops the one that it replaces)
        java.util.function.Supplier<GridView> page = () -> (GridView) pager.getChildAt(pager.getChildCount() - 1);
        // Waits for the newest page, its first cell and that cell's loaded picture before touching
        // it.
        assertTrue(ImTestSupport.waitFor(() -> pager.getChildCount() > 0 && page.get().getChildCount() > 0
                && ((ImageView) page.get().getChildAt(0).findViewById(R.id.gift_img)).getDrawable() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the loaded picture is laid out
        // The grid is taken once, after it has loaded, so both picks and all label reads use the
        // same cell.
        GridView grid = page.get();
        // Wrapped in a Runnable so that the same touch and confirm can run a second time.
        Runnable pickLollipop = () -> pickAndConfirm(gifts, grid.getChildAt(0));
        pickLollipop.run();
        // Once the server answers, the cell's label drops from ×3 to ×2 while the coins stay at
        // 7100.
        assertTrue(ImTestSupport.waitFor(() -> "×2".equals(text(grid.getChildAt(0), R.id.gift_energy))));
        assertEquals(2, (int) ((java.util.Map<?, ?>) me.extra.get("backpack")).get("2"));
        assertEquals(7100, me.coins);
        assertEquals(5, peer.diamonds); // the receiver earns half the lollipop's 10 coins
        assertEquals("7100", text(a.getWindow().getDecorView(), R.id.p2p_chat_energy));
        // 5 with 2 left in the bag: refused, the bag keeps its count
        gifts.findViewById(R.id.im_gift_bottom_num).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gift_select_num8).performClick();
        pickLollipop.run();
        // The refusal shows as a toast. Coins, the bag count and the cell's label all stay as they
        // were after the first gift.
        assertTrue(ImTestSupport.waitFor(() -> "背包礼物不足".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(2, (int) ((java.util.Map<?, ?>) me.extra.get("backpack")).get("2"));
        assertEquals(7100, me.coins);
        assertEquals("×2", text(grid.getChildAt(0), R.id.gift_energy));
    }

    /** Gives me and the peer intimacy points through the API stand-in, as earlier chats would have. */
    private void addScore(int points) throws Exception {
        // Takes the server store's "im" object and calls its private addScore(me, peer, points)
        // through reflection; me must already be set.
        Object im = server.store.data.get("im");
        java.lang.reflect.Method add = im.getClass().getDeclaredMethod("addScore", int.class, int.class, int.class);
        add.setAccessible(true);
        add.invoke(im, me.uid, peer.uid, points);
    }

    /** IM-14: the intimacy mark opens the level dialog with the points still missing to the next level and the video call's price. */
    @Test
    public void intimacyDialogShowsPointsToNextLevel() throws Exception {
        P2PMessageActivity a = openReadyChat(100);
        // At 30 points the tips show 70 missing to level 1, so level 1 starts at 100 points.
        addScore(30); // 30 points from earlier chats
        a.findViewById(R.id.p2p_chat_qinmidu).performClick();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntimacyDialog));
        String tips = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_intimacy_tips);
        assertTrue(tips, tips.contains("1级差70"));
        String video = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_intimacy_video_btn_content);
        // The video button's text begins with the price in brackets; 100 is also the key_price
        // that the video call test reads.
        assertTrue(video, video.startsWith("(100"));
    }

    /** IM-14 for a man (no intimacy mark on his chat): the message that raises the pair's level brings the server's notice 202, and the level dialog opens. */
    @Test
    public void manSeesIntimacyDialogWhenLevelRises() throws Exception {
        P2PMessageActivity a = openReadyChat(100);
        // The top icon layout is gone on this chat, so there is nothing to click; only the
        // server's notice can open the dialog.
        assertEquals(View.GONE, a.findViewById(R.id.message_top_icon_layout).getVisibility());
        addScore(99); // 99 points from earlier chats: one message short of level 1
        // Idling first shows that adding points does not open a dialog by itself. Only the message
        // that takes the pair from 99 to level 1 does.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        send(a, "hello");
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntimacyDialog));
    }

    /** IM-2: a chat sent without per-message checks (intimacy level 5) first asks for the voice code sent to my phone. */
    @Test
    public void freeChatAsksForTheVoiceCodeOnce() throws Exception {
        // me is created before addScore, which reads me.uid. Logging in and opening the chat wait
        // until the notices from those points have been handled.
        me = ImTestSupport.user(server, "Tom", 1, 100);
        // 500 points reach the level at which messages are not checked one by one.
        addScore(500);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the level-up notices of those earlier chats came before this chat
        ImTestSupport.login(server, me);
        Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.zenroro.club.sv.msg.dialog.VoiceVerifyDialog));
        Dialog verify = ShadowDialog.getLatestDialog();
        // Asks the server to send the code. The success toast must show before the wrong code is
        // tried, so the two toasts can't be mixed up.
        verify.findViewById(R.id.dialog_verify_code_tips).performClick();
        // the app has the answer (its toast), so that toast can't come after the wrong code's
        assertTrue(ImTestSupport.waitFor(() -> "验证码已语音发送，注意接收".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ((EditText) verify.findViewById(R.id.dialog_verify_code)).setText("0000"); // a wrong code first
        verify.findViewById(R.id.dialog_verify_btn).performClick();
        assertTrue(ImTestSupport.waitFor(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ((EditText) verify.findViewById(R.id.dialog_verify_code)).setText(server.store.smsCode("86", me.phone));
        verify.findViewById(R.id.dialog_verify_btn).performClick();
        // The dialog closes only after the right code.
        assertTrue(ImTestSupport.waitFor(() -> !verify.isShowing()));

        // Opening the same chat a second time must not show a new verify dialog: the latest dialog
        // is still the one closed above.
        Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup();
        com.zenroro.club.sv.common.ScreenTestSupport.settle();
        assertEquals(verify, ShadowDialog.getLatestDialog());
    }

    /** In a ready chat, the fun panel's truth-or-dare invitation, confirmed and paid. */
    private P2PMessageActivity inviteToTruth() {
        // The invitation costs 20 coins: 100 drops to 80.
        P2PMessageActivity a = openReadyChat(100);
        a.findViewById(R.id.buttonQuwei).performClick();
        a.findViewById(R.id.quwei_truth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_truth_tips_btn).performClick();
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 80));
        return a;
    }

    /** IM-12 and IM-13: a truth-or-dare invitation (paid) and a topic card (sent with the 消息 tab open) show in my open chat and reach the peer as custom messages. */
    @Test
    public void truthInvitationAndTopicReachThePeer() {
        P2PMessageActivity a = inviteToTruth();
        RecyclerView mine = a.findViewById(R.id.messageListView);
        // The invitation row appears in my own open chat.
        assertTrue(ImTestSupport.waitFor(() -> row(mine, "我想和你玩真心话大冒险，接受吗？") != null));

        // the 消息 tab open as well: its recent-contacts list hears the server-made topic card on the main thread
        com.zenroro.club.sv.common.utils.SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, new Intent().putExtra("tab",
                com.zenroro.club.sv.home.activity.HomeActivity.TAB_MSG)).setup();
        a.findViewById(R.id.buttonQuwei).performClick();
        a.findViewById(R.id.quwei_topic).performClick();
        Dialog topics = ShadowDialog.getLatestDialog();
        RecyclerView list = topics.findViewById(R.id.dialog_avchat_huati_recyclerview);
        assertTrue(ImTestSupport.waitFor(() -> list.getChildCount() > 0));
        // Clicks the first topic's text, which sends the topic card; the card then shows in my
        // chat.
        list.getChildAt(0).findViewById(R.id.avchat_huati_item_text).performClick();
        assertTrue(ImTestSupport.waitFor(() -> row(mine, "你最近一次开怀大笑是因为什么？") != null));

        ImTestSupport.login(server, peer);
        // The peer's only recent contact is me, and the latest entry carries the server's
        // NoticeAttachment.
        assertTrue(ImTestSupport.waitFor(() -> NimHub.recents().size() == 1
                && NimHub.recents().get(0).getAttachment() instanceof NoticeAttachment));
        // Reads up to 10 messages of the chat with me, starting from time 0. There must be exactly
        // two, and the first carries a QuizQuestionMessage.
        java.util.List<com.netease.nimlib.sdk.msg.model.IMMessage> got = NimHub.history(com.netease.nimlib.sdk.msg.MessageBuilder.createEmptyMessage(
                String.valueOf(me.uid), com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, 0), true, 10, true);
        assertEquals(2, got.size());
        assertTrue(got.get(0).getAttachment() instanceof QuizQuestionMessage);
    }

    /** CALL-1: the audio-call action checks the cost on the server, then opens the call screen with the price and call id. */
    @Test
    public void audioCallFromChatOpensCallScreenWithPrice() {
        // With the microphone granted, the audio action goes on to the server's cost check instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        P2PMessageActivity a = openReadyChat(100);
        a.findViewById(R.id.buttonMoreFuntionInText).performClick();
        android.view.ViewGroup actions = a.findViewById(R.id.actionsLayout);
        actions.getChildAt(1).performClick(); // video, audio, camera, picture
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(com.zenroro.club.sv.msg.avchat.activity.AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), call.getStringExtra("KEY_ACCOUNT"));
        assertEquals(com.netease.nimlib.sdk.avchat.constant.AVChatType.AUDIO.getValue(), call.getIntExtra("KEY_CALL_TYPE", -1));
        // The server's audio price of 60 reaches the call screen as key_price, and rt_id must be a
        // call id that is not empty.
        assertEquals(60, call.getIntExtra("key_price", 0));
        assertTrue(call.getStringExtra("rt_id").length() > 0);
    }

    /** SET-9 from the chat: a callee who takes calls from close friends only refuses a stranger's call, and the prompt's gift is sent. */
    @Test
    public void callToFriendsOnlyPeerOffersTheCloseFriendGift() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        peer.extra.put("push:10", 0);
        P2PMessageActivity a = openReadyChat(200);
        assertTrue(ImTestSupport.waitFor(() -> com.netease.nim.uikit.impl.cache.GiftCache.getInstance().getGiftList() != null));
        a.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((android.view.ViewGroup) a.findViewById(R.id.actionsLayout)).getChildAt(1).performClick(); // audio
        // Instead of opening the call screen, the chat shows a GiftUpgradeDialog whose
        // left_giftext label names the gift on offer.
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.zenroro.club.sv.msg.dialog.GiftUpgradeDialog));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(text(prompt.getWindow().getDecorView(), R.id.left_giftext).contains("密友花束"));
        // Accepting the prompt opens the gift's tips dialog, and its button confirms the gift.
        prompt.findViewById(R.id.bar_tips_dialog_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick(); // the gift's confirm
        // The gift cost 99 coins: 200 − 99 leaves 101.
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 101));
        // No call screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    /** The view under v that shows exactly text, or null. */
    private static TextView find(View v, String text) {
        // Depth-first, v itself included. The whole shown text must equal text, so a partial match
        // is not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown view of the list's rows with exactly this text, or null (the rows laid out first). */
    private static TextView row(RecyclerView list, String text) {
        // Lays the list out first, because rows for newly added messages exist only after a layout
        // pass.
        com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
        return find(list, text);
    }

    /** The peer logs in on this device and opens the chat with me. */
    private RecyclerView peerOpensChat() {
        // From here on, NimHub's account is the peer's, so later NimHub reads come from the peer's
        // side.
        ImTestSupport.login(server, peer);
        P2PMessageActivity b = Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(me.uid), null, me.nickname)).setup().get();
        return b.findViewById(R.id.messageListView);
    }

    /** IM-12: the invited peer accepts on the invitation's option, gets the question with its options and answers it. */
    @Test
    public void invitedPeerAcceptsAndAnswersTruth() {
        inviteToTruth();

        RecyclerView list = peerOpensChat();
        // The accept option shows in the invitation's row in the peer's list; clicking it brings
        // the first question with its options.
        assertTrue(ImTestSupport.waitFor(() -> row(list, "接受") != null));
        row(list, "接受").performClick();
        assertTrue(ImTestSupport.waitFor(() -> row(list, "被追") != null)); // the first round's question: 主动 / 被追 / 看感觉
        row(list, "被追").performClick();
        // The answer comes back as a notice, now the latest recent contact, whose message holds
        // the question and the chosen answer.
        assertTrue(ImTestSupport.waitFor(() -> NimHub.recents().get(0).getAttachment() instanceof NoticeAttachment));
        assertEquals("你更喜欢主动还是被追？ 回答：被追", ((NoticeAttachment) NimHub.recents().get(0).getAttachment()).getMessage());
    }

    /** IM-3: a picture from the album reaches the peer and shows in a picture cell. */
    @Test
    public void pictureFromAlbumShowsInAPictureCell() throws Exception {
        P2PMessageActivity a = openReadyChat(100);
        a.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((android.view.ViewGroup) a.findViewById(R.id.actionsLayout)).getChildAt(3).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Three bytes are written to that file before RESULT_OK is returned, so the chat has a
        // file to send.
        java.nio.file.Files.write(new java.io.File(pick.getStringExtra("file_path")).toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
        // A picture costs 10 coins, as text does.
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 90));

        RecyclerView list = peerOpensChat();
        assertTrue(ImTestSupport.waitFor(() -> {
            com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
            // The layout runs inside the wait because the message may arrive between polls.
            return list.getChildCount() == 1;
        }));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.nim_message_item_bar_image).getVisibility());
        // The row has no file-name label at all, so it is not a file cell.
        assertEquals(null, row.findViewById(R.id.message_item_file_name_label));
    }

    /** Holds the chat's record control for upAt ms; the host's recorder writes nothing, so the test fills the new file. */
    private static void recordVoice(P2PMessageActivity a, long upAt) throws Exception {
        View record = a.findViewById(R.id.audioRecord);
        // On the down the chat creates an empty file whose name starts with voice in the cache
        // dir. Exactly one such file must be there, and the test fills it.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        java.io.File[] recording = a.getCacheDir().listFiles((dir, name) -> name.startsWith("voice") && new java.io.File(dir, name).length() == 0);
        assertEquals(1, recording.length);
        java.nio.file.Files.write(recording[0].toPath(), new byte[]{1, 2, 3});
        // The down is at time 0, so upAt is the length held: 3000 gives the 3-second message that
        // the peer's cell later shows.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, upAt, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** IM-4 (and IM-2): voice held on the chat's control goes out plain, then burn-after-reading; each is charged, reaches the peer and plays in its cell. */
    @Test
    public void voiceMessagesReachThePeerAndPlay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        P2PMessageActivity a = openReadyChat(100);
        recordVoice(a, 3000);
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 90));
        // buttonBar makes the next recording burn after reading; it costs 10 coins more, taking 90
        // down to 80.
        a.findViewById(R.id.buttonBar).performClick();
        recordVoice(a, 5000);
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 80));

        RecyclerView list = peerOpensChat();
        assertTrue(ImTestSupport.waitFor(() -> {
            com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
            return list.getChildCount() == 2;
        }));
        com.netease.nim.uikit.business.session.audio.MessageAudioControl control = com.netease.nim.uikit.business.session.audio.MessageAudioControl.getInstance();
        // 3 and 5 seconds, from the 3000 and 5000 ms that the control was held.
        String[] lengths = {"3\"", "5\""};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(lengths[i], text(row, R.id.message_item_bar_audio_duration));
            com.netease.nimlib.sdk.msg.model.IMMessage m = ((com.netease.nim.uikit.business.session.module.list.MsgAdapter) list.getAdapter()).getItem(i);
            assertEquals(i == 1, m.getAttachment() instanceof com.zenroro.club.sv.msg.attachment.AudioMsgAttachment); // the second burns after reading
            String path = ((com.netease.nimlib.sdk.msg.attachment.AudioAttachment) m.getAttachment()).getPath();
            // ShadowMediaPlayer plays only a source it has media info for; each path is given a
            // 5000 ms duration with no preparation delay.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
            row.findViewById(R.id.message_item_content).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // After half a second, the shared audio control is playing this row's message.
            assertTrue(control.getPlayingAudio().isTheSame(m));
        }
        // MessageAudioControl is a shared instance, so playback is stopped here.
        control.stopAudio();
    }

    /** IM-4: without the microphone grant, holding the record control asks for it and records nothing (so sends nothing). */
    @Test
    public void recordControlAsksForTheMicrophone() {
        P2PMessageActivity a = openReadyChat(100);
        View record = a.findViewById(R.id.audioRecord);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Without the grant, the down starts the permission activity, and after the up there is no
        // voice file in the cache dir.
        assertNotNull(com.zenroro.club.sv.common.ScreenTestSupport.started(a, com.yanzhenjie.permission.PermissionActivity.class));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, a.getCacheDir().listFiles((dir, name) -> name.startsWith("voice")).length);
    }

    /** IM-2: a sticker picked on the chat's emoji keyboard goes out as an emoji message and reaches the peer. */
    @Test
    public void stickerFromEmojiKeyboardReachesThePeer() throws Exception {
        emojiserver.EmojiServer emoji = emojiserver.EmojiServer.start();
        // The emoji SDK's requests go to a local EmojiServer for this test, which is stopped in
        // finally.
        com.valnezo.net.ServerUrls.setServer(emoji.url());
        try {
            P2PMessageActivity a = openReadyChat(100);
            // the emoji SDK's user, as each login sets it
            com.valnezo.store.StoreFacade.setUser(String.valueOf(me.uid), me.nickname, com.valnezo.sdk.gender.Gender.MALE, null, null, null, null);
            a.findViewById(R.id.buttonEmoji).performClick();
            com.valnezo.store.widget.DTStoreKeyboard keyboard = a.findViewById(R.id.emoticon_picker_view);
            assertEquals(View.VISIBLE, keyboard.getVisibility());
            com.ixdetec.bqmmsdk.bean.Emoji sticker = new com.ixdetec.bqmmsdk.bean.Emoji();
            sticker.setEmoCode("wave");
            sticker.setEmoText("Wave");
            sticker.setPackageId("p1");
            keyboard.getListener().send(sticker, "s1"); // what a tap on a sticker of the keyboard does
            // A sticker costs 10 coins, as text does.
            assertTrue(ImTestSupport.waitFor(() -> me.coins == 90));

            ImTestSupport.login(server, peer);
            RecentContact r = NimHub.recents().get(0);
            // The peer's latest contact carries a BqmmAttachment whose content has type 2 and the
            // sticker's code.
            com.zenroro.club.sv.emoji.BQMMContent got = ((com.zenroro.club.sv.msg.attachment.BqmmAttachment) r.getAttachment()).getContent();
            assertEquals(2, got.getType());
            assertEquals("wave", got.getContent());
        } finally {
            emoji.stop();
        }
    }

    /**
     * STORE-8, BQMM-1, STORE-9, STORE-10 in the chat: the emoji keyboard made on the first tap shows its package
     * tabs, an emoji code sent as text draws as the emoji, and a sticker collected from its bubble while the
     * keyboard is open shows on the keyboard's favourites tab.
     */
    @Test
    public void chatEmojiKeyboardShowsPackagesDrawsCodesAndTakesFavourites() throws Exception {
        emojiserver.EmojiServer emoji = emojiserver.EmojiServer.start();
        // The same two keys are registered with the emoji server and passed to
        // StoreFacade.initialize below.
        emoji.store.registerApp(com.zenroro.club.sv.login.auth.AppIdConfig.getSecretKey(), com.zenroro.club.sv.login.auth.AppIdConfig.getApiKey());
        com.valnezo.net.ServerUrls.setServer(emoji.url());
        try {
            me = ImTestSupport.user(server, "Tom", 1, 100);
            ImTestSupport.login(server, me);
            // the app's start and each login set up the emoji SDK and its user
            com.valnezo.store.StoreFacade.initialize(RuntimeEnvironment.getApplication(), com.zenroro.club.sv.login.auth.AppIdConfig.getSecretKey(),
                    com.zenroro.club.sv.login.auth.AppIdConfig.getApiKey());
            com.valnezo.store.StoreFacade.setUser(String.valueOf(me.uid), me.nickname, com.valnezo.sdk.gender.Gender.MALE, null, null, null, null);
            // Removes package p1, so the keyboard opens without it; it is downloaded while the
            // keyboard is open.
            com.ixdetec.bqmmsdk.event.EmojiPackageStore.getInstance().removePackage("p1");
            P2PMessageActivity a = Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                    RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup().windowFocusChanged(true).get();
            assertTrue(ImTestSupport.waitFor(() -> a.findViewById(R.id.ll_p2p_chat_energy).getVisibility() == View.VISIBLE));

            a.findViewById(R.id.buttonEmoji).performClick();
            com.valnezo.store.widget.DTStoreKeyboard keyboard = a.findViewById(R.id.emoticon_picker_view);
            @SuppressWarnings("unchecked")
            java.util.Map<String, Integer> ids = (java.util.Map<String, Integer>) keyboard.getChildAt(0).getTag();
            ViewPager tabs = keyboard.findViewById(ids.get("keyboardParentViewPager"));
            // the tabs load off the main thread, but the pager's count changes only on it, where the pager reads it
            Thread.sleep(500);
            assertEquals(0, tabs.getAdapter().getCount());
            // a package downloaded while the keyboard is open, as its download button does
            com.ixdetec.bqmmsdk.bean.EmojiPackage cats = new com.ixdetec.bqmmsdk.bean.EmojiPackage();
            cats.setGuid("p1");
            // The download starts after the keyboard has opened, so the tab count must grow while
            // the keyboard is showing.
            com.ixdetec.bqmmsdk.download.DownloadManager.getInstance().download(cats);
            // the first open: the packages to download, the built-in emojis, the favourites and Happy Cats
            assertTrue(ImTestSupport.waitFor(() -> {
                com.zenroro.club.sv.common.ScreenTestSupport.layout(keyboard);
                // Four tabs, one of whose texts is a package listed by the emoji server.
                return tabs.getAdapter().getCount() == 4 && com.zenroro.club.sv.common.ScreenTestSupport.texts(tabs).contains("Busy Dogs");
            }));

            // a small emoji typed from the keyboard and sent as text shows as the emoji
            com.ixdetec.bqmmsdk.bean.Emoji smile = new com.ixdetec.bqmmsdk.bean.Emoji();
            smile.setEmoCode("smile");
            smile.setEmoji(true);
            // Sending a small emoji puts its code into the input. The send button then sends it as
            // text, which the row shows as [smile] carrying one EmojiSpan.
            keyboard.getListener().send(smile, null);
            a.findViewById(R.id.buttonSendMessage).performClick();
            RecyclerView list = a.findViewById(R.id.messageListView);
            assertTrue(ImTestSupport.waitFor(() -> row(list, "[smile]") != null));
            android.text.Spanned shown = (android.text.Spanned) row(list, "[smile]").getText();
            assertEquals(1, shown.getSpans(0, shown.length(), com.ixdetec.bqmmsdk.emoji.view.EmojiSpan.class).length);

            // the favourites tab, then a sticker sent and collected with a long press on its bubble
            ((android.view.ViewGroup) ((android.view.ViewGroup) keyboard.findViewById(ids.get("pagerSlidingTabStrip"))).getChildAt(0)).getChildAt(2).performClick();
            com.ixdetec.bqmmsdk.bean.Emoji wave = new com.ixdetec.bqmmsdk.bean.Emoji();
            wave.setEmoCode("wave");
            wave.setPackageId("p1");
            keyboard.getListener().send(wave, "s1");
            // A second paid message: the smile took 100 to 90, and this sticker takes it to 80.
            assertTrue(ImTestSupport.waitFor(() -> me.coins == 80));
            com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
            // A long press on the sticker's message view collects it.
            find(list, com.valnezo.store.widget.DTStoreMessageView.class).performLongClick();
            assertTrue(ImTestSupport.waitFor(() -> {
                com.zenroro.club.sv.common.ScreenTestSupport.layout(keyboard);
                // The favourites page is the view of the activity's FacePagerFragment, and it must
                // list the wave sticker.
                View favourites = fragmentView(a, com.ixdetec.bqmmsdk.emoji.FacePagerFragment.class);
                return favourites != null && com.zenroro.club.sv.common.ScreenTestSupport.texts(favourites).contains("wave");
            }));
            // the SDK's thread, which sent the change, still runs
            assertTrue(com.valnezo.core.thread.MainThread.handlerThread.isAlive());
        } finally {
            emoji.stop();
        }
    }

    /** The first view under v of that class, or null. */
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first in child order, v itself included; the first match wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The view of a's fragment of that class, or null. */
    private static View fragmentView(P2PMessageActivity a, Class<?> type) {
        // Only fragments added directly to the activity's support fragment manager are searched,
        // not fragments nested inside them.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** IM-15: custom messages from the peer (a gift, a topic card) are parsed and shown by their own rows. */
    @Test
    public void customMessagesShowInTheirRows() {
        me = ImTestSupport.user(server, "Tom", 1, 100);
        ImTestSupport.login(server, me);
        // The first payload is a gift with giftNum 2 and the second a topic text; NimHub's parser
        // turns each into the attachment that the chat's rows render.
        String[] payloads = {"{\"type\":2,\"data\":{\"giftID\":\"1\",\"giftNum\":2,\"bean\":5,\"giftName\":\"玫瑰\",\"pic\":\"x.png\"}}",
                "{\"type\":51,\"data\":{\"msg\":\"你相信一见钟情吗？\"}}"};
        for (String json : payloads) {
            com.netease.nimlib.sdk.msg.model.IMMessage m = com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(
                    String.valueOf(me.uid), com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, NimHub.parser.parse(json));
            // Marked as sent by the peer to me, and delivered before the chat opens, so the chat
            // shows them from what it loads on opening.
            m.setFromAccount(String.valueOf(peer.uid));
            NimHub.deliver(m);
        }
        P2PMessageActivity a = Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup().get();
        RecyclerView list = a.findViewById(R.id.messageListView);
        // The gift row shows the gift's name with ×2, taken from giftNum.
        assertTrue(ImTestSupport.waitFor(() -> shows(list, "玫瑰 \u00D72")));
        assertTrue(shows(list, "你相信一见钟情吗？"));
    }

    /** IM-15: a received emoji-text message from a sender who isn't a match shows the words of the app's word list (assets/dirty_words.txt) masked. */
    @Test
    public void receivedEmojiTextMasksListedWords() {
        me = ImTestSupport.user(server, "Tom", 1, 100);
        ImTestSupport.login(server, me);
        com.netease.nimlib.sdk.msg.model.IMMessage m = com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(
                String.valueOf(me.uid), com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P,
                NimHub.parser.parse("{\"type\":100,\"data\":{\"bqmm_content\":{\"type\":1,\"content\":\"你真是个傻逼[smile]\"}}}"));
        m.setFromAccount(String.valueOf(peer.uid));
        // Delivered before the chat opens. The row must show the listed word replaced by two
        // asterisks, with the emoji code kept as it is.
        NimHub.deliver(m);
        P2PMessageActivity a = Robolectric.buildActivity(P2PMessageActivity.class, SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup().get();
        RecyclerView list = a.findViewById(R.id.messageListView);
        assertTrue(ImTestSupport.waitFor(() -> row(list, "你真是个**[smile]") != null));
    }

    /** CALL-5 and CALL-8: the first video call opens the beauty settings; the next shows the video-chat rules, then calls at the video price. */
    @Test
    public void videoCallGoesThroughBeautyThenRules() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        P2PMessageActivity a = openReadyChat(500);
        a.findViewById(R.id.buttonMoreFuntionInText).performClick();
        // Child 0 of the actions is the video action.
        View video = ((android.view.ViewGroup) a.findViewById(R.id.actionsLayout)).getChildAt(0);
        video.performClick();
        // The first click starts the beauty settings with the peer's id as touid, not a call.
        Intent beauty = shadowOf(a).getNextStartedActivity();
        assertEquals(com.zenroro.club.sv.msg.activity.AVChatBeautySettingsActivity.class.getName(), beauty.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), beauty.getStringExtra("touid"));

        // The second click shows the rules dialog instead; confirming it starts the call screen at
        // the video price of 100.
        video.performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof com.zenroro.club.sv.msg.dialog.VideoChatRulesDialog);
        rules.findViewById(R.id.dialog_she_huang_btn).performClick();
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(com.zenroro.club.sv.msg.avchat.activity.AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(100, call.getIntExtra("key_price", 0));
    }
}
