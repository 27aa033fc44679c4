/*
 * Exercises the IM screens under Robolectric against an ApiServer plus the in-process NimHub:
 * contacts, chat settings, the message long-press menu, the close-friends and follow lists, and
 * strangers. setUp creates me (Tom) and peer (Lily) and logs the IM client in as me. Most tests
 * seed traffic with peerSends or direct store calls, open a screen, and then poll with
 * ImTestSupport.waitFor until the adapter, a toast, or the server store reaches the expected
 * state. names and text read rows through the adapter and step past header views, so they work
 * whether or not the rows are laid out.
 */
package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.my.activity.SetRemarkNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.ApiServer;
import appserver.ApiStore;

/** IM-7 contacts list, IM-9 close friends, IM-11 per-chat settings, IM-6 strangers with the LIB-9 long-press menus. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivitiesTest {
    private ApiServer server;
    private ApiStore.User me, peer;

    @Before
    public void setUp() {
        server = ImTestSupport.startServer();
        me = ImTestSupport.user(server, "Tom", 1, 100);
        peer = ImTestSupport.user(server, "Lily", 2, 0);
        ImTestSupport.login(server, me);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a P2P text addressed to me and sets the sender to the peer, so NimHub.deliver hands
     * it to the app as an incoming message from Lily.
     */
    private void peerSends(String text) {
        IMMessage m = MessageBuilder.createTextMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, text);
        m.setFromAccount(String.valueOf(peer.uid));
        NimHub.deliver(m);
    }

    @Test
    public void contactsListShowsLastMessageAndOpensChat() {
        IMMessage mine = MessageBuilder.createTextMessage(String.valueOf(peer.uid), SessionTypeEnum.P2P, "hi");
        RechargeHelper paid = new RechargeHelper();
        // Sends a paid message to the peer. The test then waits for me's coins to drop from 100 to
        // 90, so the charge that makes the two contacts is booked before the list is opened.
        paid.sendMessageKF(String.valueOf(peer.uid), "1", mine.getUuid(), mine, 0); // the charge that makes us contacts
        assertTrue(ImTestSupport.waitFor(() -> me.coins == 90));
        peerSends("see you tonight");

        MatchFriendsListActivity a = Robolectric.buildActivity(MatchFriendsListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.match_friends_list_lv)).getRefreshableView();
        // The list loads asynchronously. Exactly one row, Lily's, must appear, and its sign line
        // must show the last incoming message.
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.friend_list_item_nickname)).getText().toString());
        assertEquals("see you tonight", ((TextView) row.findViewById(R.id.friend_list_item_sign)).getText().toString());

        // Tapping the row must open P2PMessageActivity, with the peer's uid in the "account"
        // extra.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), next.getStringExtra("account"));
    }

    @Test
    public void chatSettingsFollowClearHistoryAndRemark() {
        peerSends("hello");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgChatSettingActivity.class)
                .putExtra("account", String.valueOf(peer.uid)).putExtra("nickname", peer.nickname);
        MsgChatSettingActivity a = Robolectric.buildActivity(MsgChatSettingActivity.class, open).setup().get();
        View follow = a.findViewById(R.id.chat_settings_follow);
        // The follow item becomes visible only once the relation has loaded. Tapping its right
        // image must add the peer to me's follows on the server.
        assertTrue(ImTestSupport.waitFor(() -> follow.getVisibility() == View.VISIBLE));
        follow.findViewById(R.id.my_item_rightimg).performClick();
        assertTrue(ImTestSupport.waitFor(() -> server.store.followsOf(me.uid).contains(peer.uid)));

        a.findViewById(R.id.chat_settings_clear_record).performClick();
        // Confirms the clear in the dialog. The peer's local history, queried back from an empty
        // anchor at time 0, must then come back empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_clear_record).performClick();
        assertTrue(ImTestSupport.waitFor(() -> NimHub.history(MessageBuilder.createEmptyMessage(
                String.valueOf(peer.uid), SessionTypeEnum.P2P, 0), true, 10, true).isEmpty()));

        a.findViewById(R.id.chat_settings_remarkname).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetRemarkNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), next.getStringExtra("uid"));
    }

    /**
     * Waits until the blacklist item is visible, which marks the settings as loaded, so that no
     * switch is read or tapped before its state arrives.
     */
    private MsgChatSettingActivity openSettings() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgChatSettingActivity.class)
                .putExtra("account", String.valueOf(peer.uid)).putExtra("nickname", peer.nickname);
        MsgChatSettingActivity a = Robolectric.buildActivity(MsgChatSettingActivity.class, open).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> a.findViewById(R.id.chat_settings_black).getVisibility() == View.VISIBLE));
        return a;
    }

    /**
     * A switch counts as on when its right image was inflated from R.drawable.on.
     */
    private static boolean switchedOn(Activity a, int item) {
        android.widget.ImageView img = a.findViewById(item).findViewById(R.id.my_item_rightimg);
        return shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.on;
    }

    /**
     * True when me.extra holds a set under name that contains the peer's uid. A missing key counts
     * as an empty set, so the result is false.
     */
    private boolean kept(String name) {
        return ((java.util.Set<?>) me.extra.getOrDefault(name, java.util.Set.of())).contains(peer.uid);
    }

    /** IM-11: mute, blacklist and "don't see their moments", switched on, show on when the settings are reopened. */
    @Test
    @SuppressWarnings("unchecked")
    public void chatSettingsReopenedShowWhatWasSet() throws Exception {
        int[] items = {R.id.chat_settings_disturb, R.id.chat_settings_black, R.id.chat_settings_black_dynamic};
        MsgChatSettingActivity a = openSettings();
        for (int item : items) {
            assertFalse(switchedOn(a, item));
            a.findViewById(item).findViewById(R.id.my_item_rightimg).performClick();
        }
        // The moments area keeps its hidden-moments map, from uid to a set of hidden uids, in a
        // private field. The test reads it by reflection to check the third switch reached the
        // server.
        Object moments = server.store.data.get("moments");
        Field f = moments.getClass().getDeclaredField("blocked");
        f.setAccessible(true);
        Map<Integer, java.util.Set<Integer>> hidden = (Map<Integer, java.util.Set<Integer>>) f.get(moments);
        assertTrue(ImTestSupport.waitFor(() -> kept("nopush") && kept("black")
                && hidden.getOrDefault(me.uid, java.util.Set.of()).contains(peer.uid)));

        // A fresh settings screen must read all three switches back from the server as on, not
        // from the first screen's views.
        MsgChatSettingActivity again = openSettings();
        for (int item : items) assertTrue(switchedOn(again, item));
    }

    /** LIB-9: 拉黑 in a chat message's menu (long press, then more) blacklists the peer. */
    @Test
    public void messageMenuBlacklistsThePeer() {
        peerSends("hello");
        P2PMessageActivity a = Robolectric.buildActivity(P2PMessageActivity.class, com.zenroro.club.sv.msg.session.SessionHelper.getChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(peer.uid), null, peer.nickname)).setup().get();
        RecyclerView list = a.findViewById(R.id.messageListView);
        // ScreenTestSupport.layout forces the RecyclerView to lay out its children on each poll.
        // Without it, getChildCount stays 0.
        assertTrue(ImTestSupport.waitFor(() -> {
            com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
            return list.getChildCount() == 1;
        }));
        list.getChildAt(0).findViewById(R.id.message_item_content).performLongClick();
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The long press opens one popup. Its "more" item opens another, so the latest popup is
        // fetched again before the blacklist item is tapped.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.message_long_click_puopu_item_more).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_pull_back).performClick();
        assertTrue(ImTestSupport.waitFor(() -> "已拉黑".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(kept("black"));
    }

    /** IM-9: the "my" tab's friends list, sorted by time, puts the latest active friend first and shows when each was active. */
    @Test
    public void closeFriendsSortedByActiveTime() {
        ApiStore.User ann = ImTestSupport.user(server, "Ann", 2, 0);
        // The gift from me to Lily is larger than the one from Ann to me, so Lily is listed first
        // in the default order.
        appserver.RankArea.recordGift(server.store, me, peer, 1, "玫瑰", 10, 100); // Lily: the closer friend
        appserver.RankArea.recordGift(server.store, ann, me, 1, "玫瑰", 1, 10);
        // Lily was last active 2 hours ago and Ann is active now. Sorted by time the order is
        // therefore Ann, then Lily, labelled "在线" and "2小时前".
        peer.activeAt = System.currentTimeMillis() - 2 * 3600_000L;
        ann.activeAt = System.currentTimeMillis();
        // Sets the privacy flag so HomeActivity opens without the consent dialog covering the "my"
        // tab.
        com.zenroro.club.sv.common.utils.SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        com.zenroro.club.sv.home.activity.HomeActivity home = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class,
                new Intent().putExtra("tab", com.zenroro.club.sv.home.activity.HomeActivity.TAB_MY)).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> home.findViewById(R.id.my_friend_menu) != null));
        home.findViewById(R.id.my_friend_menu).performClick();
        FollowAndFansListActivity a = Robolectric.buildActivity(FollowAndFansListActivity.class,
                com.zenroro.club.sv.common.ScreenTestSupport.started(home, FollowAndFansListActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.follow_lv)).getRefreshableView();
        assertTrue(ImTestSupport.waitFor(() -> "Lily|Ann".equals(names(list))));

        a.findViewById(R.id.top_right).performClick();
        // The second order button selects sorting by active time, which moves Ann to the top.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friends_order_btn2).performClick();
        assertTrue(ImTestSupport.waitFor(() -> "Ann|Lily".equals(names(list))));
        assertEquals("在线", text(list, 0, R.id.cardtime));
        assertEquals("2小时前", text(list, 1, R.id.cardtime));
    }

    /** IM-9: once the friends list is recreated (the phone turned), sorting still reorders the list that shows. */
    @Test
    public void closeFriendsSortAfterRecreate() {
        ApiStore.User ann = ImTestSupport.user(server, "Ann", 2, 0);
        appserver.RankArea.recordGift(server.store, me, peer, 1, "玫瑰", 10, 100);
        appserver.RankArea.recordGift(server.store, ann, me, 1, "玫瑰", 1, 10);
        ann.activeAt = System.currentTimeMillis();
        org.robolectric.android.controller.ActivityController<FollowAndFansListActivity> c =
                Robolectric.buildActivity(FollowAndFansListActivity.class).setup();
        assertTrue(ImTestSupport.waitFor(() -> "Lily|Ann".equals(names(((PullToRefreshListView) c.get().findViewById(R.id.follow_lv)).getRefreshableView()))));
        // recreate() replaces the activity, so the list is looked up again in the new instance.
        // The sort must reorder the list that now shows.
        FollowAndFansListActivity a = c.recreate().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.follow_lv)).getRefreshableView();
        assertTrue(ImTestSupport.waitFor(() -> "Lily|Ann".equals(names(list))));

        a.findViewById(R.id.top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friends_order_btn2).performClick();
        assertTrue(ImTestSupport.waitFor(() -> "Ann|Lily".equals(names(list))));
    }

    /** IM-9: the follow list's request that fails after the screen is left ends quietly with the network toast. */
    @Test
    public void followListFailingAfterLeavingEndsQuietly() {
        // asked signals that the request reached the server. left holds the handler, for at most
        // 10 s, until the screen is destroyed, so the failure arrives only after the screen is
        // gone.
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1), left = new java.util.concurrent.CountDownLatch(1);
        server.route("/live/fans/follow_list", req -> {
            asked.countDown();
            left.await(10, java.util.concurrent.TimeUnit.SECONDS);
            throw new IllegalStateException("down");
        });
        org.robolectric.android.controller.ActivityController<FollowAndFansListActivity> c =
                Robolectric.buildActivity(FollowAndFansListActivity.class).setup();
        assertTrue(ImTestSupport.waitFor(() -> asked.getCount() == 0));
        // The screen is destroyed before the request is released. The failure must then end with
        // the network-failure toast rather than a crash.
        c.pause().stop().destroy();
        left.countDown();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.fail_to_net);
        assertTrue(ImTestSupport.waitFor(() -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    /** IM-9: a later page of the follow list that the server refuses is asked for again at the next scroll to the end, not skipped. */
    @Test
    public void followListAsksARefusedPageAgain() {
        // 55 rows with pages of 50: page 1 is subList(0, 50) and page 2 is subList(50, 55). The
        // Math.min calls keep both bounds at or below 55.
        java.util.List<Object> rows = new java.util.ArrayList<>();
        for (int n = 0; n < 55; n++) rows.add(ApiServer.map("uid", String.valueOf(5000 + n), "nickname", "star" + n, "appface", "", "sex", 2, "isfans", 0));
        int[] refused = {0};
        server.route("/live/fans/follow_list", req -> {
            int page = req.intParam("page", 1);
            // refused[0]++ == 0 is true only on the first request for page 2, so page 2 is refused
            // exactly once and served on the retry.
            if (page == 2 && refused[0]++ == 0) return ApiServer.fail(0, "稍后再试");
            return ApiServer.ok(ApiServer.map("follow_list", rows.subList(Math.min(55, page * 50 - 50), Math.min(55, page * 50))));
        });
        FollowAndFansListActivity a = Robolectric.buildActivity(FollowAndFansListActivity.class, new Intent().putExtra("fans", "2")).setup().visible().get();
        PullToRefreshListView pull = null;
        // The list lives inside FollowFragment, so the test looks it up among the activity's
        // fragments.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zenroro.club.sv.msg.fragment.FollowFragment) pull = f.getView().findViewById(R.id.follow_lv);
        }
        ListView list = pull.getRefreshableView();
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50));
        scrollToEnd(pull);
        assertTrue(ImTestSupport.waitFor(() -> refused[0] == 1));
        // settle lets the refused request finish before the second scroll, so the retry is not
        // dropped as a load that is still in flight.
        com.zenroro.club.sv.common.ScreenTestSupport.settle();
        scrollToEnd(pull);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 55));
    }

    /**
     * Selects the last row and waits until it is visible, then reports an idle scroll state to the
     * pull list. That idle report is what triggers its load of the next page.
     */
    private static void scrollToEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        ImTestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        pull.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Joins the nickname of every data row with "|", skipping headers and footers. Two rows give
     * "Lily|Ann", and a list with no adapter gives "".
     */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            b.append(b.length() > 0 ? "|" : "").append(text(list, i - list.getHeaderViewsCount(), R.id.friend_list_item_nickname));
        }
        return b.toString();
    }

    /**
     * row counts from the first data row, so the header count is added to get the adapter
     * position.
     */
    private static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** IM-6: the message tab's entry opens the strangers' messages; "clear unread" clears every stranger's count. */
    @Test
    public void strangersFromMessageTabAndClearUnread() {
        // Lily sends twice and Ann once, so the stranger list must hold two conversations after
        // its headers.
        ApiStore.User other = ImTestSupport.user(server, "Ann", 2, 0);
        peerSends("hi");
        peerSends("hi again");
        IMMessage m = MessageBuilder.createTextMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, "hello");
        m.setFromAccount(String.valueOf(other.uid));
        NimHub.deliver(m);
        com.zenroro.club.sv.common.utils.SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        com.zenroro.club.sv.home.activity.HomeActivity home = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.zenroro.club.sv.home.activity.HomeActivity.class)
                        .putExtra("tab", com.zenroro.club.sv.home.activity.HomeActivity.TAB_MSG)).setup().get();
        home.findViewById(R.id.session_entry_stranger).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(IMStrangerActivity.class.getName(), open.getComponent().getClassName());

        IMStrangerActivity a = Robolectric.buildActivity(IMStrangerActivity.class, open).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the list loads 250 ms after resume
        ListView list = a.findViewById(R.id.lvMessages);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2));
        a.findViewById(R.id.top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_unread_btn).performClick();
        // Clearing must bring the unread counts of both recent conversations to zero.
        assertTrue(ImTestSupport.waitFor(() -> NimHub.recents().get(0).getUnreadCount() + NimHub.recents().get(1).getUnreadCount() == 0));
    }

    @Test
    public void strangerChatIsListedAndDeletedFromLongPressMenu() throws Exception {
        peerSends("hi stranger");
        IMStrangerActivity a = Robolectric.buildActivity(IMStrangerActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the list loads 250 ms after resume
        ListView list = a.findViewById(R.id.lvMessages);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1));
        int pos = list.getHeaderViewsCount();
        // Calls the long-click listener directly with a null view. The menu it opens is kept in
        // the private longClickPopuWin field, which the test reads by reflection.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        Field f = IMStrangerActivity.class.getDeclaredField("longClickPopuWin");
        f.setAccessible(true);
        android.widget.PopupWindow menu = (android.widget.PopupWindow) f.get(a);
        assertTrue(menu.isShowing());
        // Deleting from the menu must remove the only conversation: the list is back to its
        // headers and NimHub keeps no recent contact.
        menu.getContentView().findViewById(R.id.popu_long_click_item_clear).performClick();
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount()));
        assertTrue(NimHub.recents().isEmpty());
    }
}
