/*
 * Robolectric tests of the ranking screen and of a profile's moments, each run against an API
 * server that setUp starts through AppTestSupport and tearDown stops. Each test puts users, gifts
 * or moments into the server's store directly or through callAs, and only then builds the screen.
 * waitFor lets the asynchronous answers arrive before the view text is read. Counts and places are
 * checked against the sums of the gifts recorded.
 */
package com.zenroro.club.sv.my.fragment;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.my.activity.RankingListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.ApiServer;
import appserver.ApiStore;
import appserver.RankArea;

/** RANK-1: the rich list ranks senders by coins spent today, the goddess list receivers, my own place below, the live badge of an anchor on air opens her room; MOMENT-9: a profile's moments. */
@RunWith(RobolectricTestRunner.class)
public class RankingAndMomentsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts without checking, so id must name a TextView inside page; any other view fails with a
     * ClassCastException, and a missing one with a NullPointerException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsOnlyThatUsersMoments() {
        // friend and other each post one moment. The fragment is opened for friend.uid only, so
        // seeing friend's line but not other's shows the feed is filtered by that uid.
        ApiStore.User friend = user(server, "friend", 2, false), other = user(server, "other", 2, false);
        user(server, "me", 1, true);
        callAs(HttpBaseResponse.class, friend, "/feed/dynamic/add", "type", "pic", "content", "friend moment", "imgs", "x.jpg");
        callAs(HttpBaseResponse.class, other, "/feed/dynamic/add", "type", "pic", "content", "other moment", "imgs", "y.jpg");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserInfoSweetCircleFragment.newInstance(String.valueOf(friend.uid), 1, 1)).commitNow();
        View root = a.getWindow().getDecorView();
        // The wait has to come before assertNull, because an absence checked before the list loads
        // would also pass on an empty screen.
        waitFor(() -> findText(root, "friend moment") != null);
        assertNull(findText(root, "other moment"));
    }

    /** MOMENT-9: a profile whose moments are for close friends only; a second tap on 送出 while the bouquet is on its way sends and charges nothing more. */
    @Test
    public void closeFriendBouquetIsChargedOnceOnADoubleTap() {
        ApiStore.User girl = user(server, "girl", 2, false), me = user(server, "me", 1, true);
        me.coins = 500;
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserInfoSweetCircleFragment.newInstance(String.valueOf(girl.uid), 0, 1)).commitNow();
        // Opens the bouquet dialog for girl; getLatestDialog then returns it, because it is the
        // last dialog shown.
        a.findViewById(R.id.activity_userinfo_sweet_btn).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View send = d.findViewById(R.id.btn_text);
        // Each round sends a down and then an up 60 ms later, and idles the main looper in
        // between. The second tap therefore lands while the first send's answer may still be on
        // its way.
        for (int i = 0; i < 2; i++) {
            send.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            send.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 60, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        waitFor(() -> !d.isShowing());
        settle();
        // 500 coins less one bouquet leaves 401, so the bouquet costs 99; a second charge would
        // have left 302.
        assertEquals(401, me.coins);
    }

    @Test
    public void richAndGoddessListsRankTodaysGifts() {
        ApiStore.User girl = user(server, "girl", 2, false);
        ApiStore.User big = user(server, "big", 1, false);
        ApiStore.User me = user(server, "me", 1, true);
        // The rich list sums by sender (big 1000, me 30, third 20, fourth 10, anchor 5). The
        // goddess list sums by receiver (girl 1000+30+20+10 = 1060, big 5).
        RankArea.recordGift(server.store, big, girl, 46, "城堡", 1, 1000);
        RankArea.recordGift(server.store, me, girl, 2, "棒棒糖", 3, 30);
        RankArea.recordGift(server.store, user(server, "third", 1, false), girl, 2, "棒棒糖", 2, 20);
        RankArea.recordGift(server.store, user(server, "fourth", 1, false), girl, 2, "棒棒糖", 1, 10);
        // The anchor is set up and put on air before the list opens, so her row below the podium
        // can carry the live badge.
        ApiStore.User anchor = user(server, "anchor", 2, false);
        anchor.realName = 1;
        anchor.extra.put("approve_state", 1);
        callAs(HttpBaseResponse.class, anchor, "/live/anchor/start_live");
        RankArea.recordGift(server.store, anchor, big, 2, "棒棒糖", 1, 5);

        RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().visible().get();
        List<Fragment> pages = new ArrayList<>();
        // Keeps only RankingListFragment pages, so any other fragment the manager holds cannot
        // shift the indexes. The rich list is expected first and the goddess list second.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof RankingListFragment) pages.add(f);
        assertEquals(2, pages.size());
        View rich = pages.get(0).getView(), goddess = pages.get(1).getView();
        // Each page loads on its own, so the wait is on both pages' top names.
        waitFor(() -> "big".equals(text(rich, R.id.tv_j_name)) && "girl".equals(text(goddess, R.id.tv_j_name)));
        assertEquals("me", text(rich, R.id.tv_y_name));
        assertEquals("1000", text(rich, R.id.tv_j_ml));
        assertEquals("third", text(rich, R.id.tv_t_name));
        assertEquals("今日贡献30", text(rich, R.id.myuserstarnumber));
        // me's 30 is second only to big's 1000, which gives 排 2 位 and 今日贡献30 below.
        assertEquals("排 2 位", text(rich, R.id.myuserstar));
        assertEquals("1060", text(goddess, R.id.tv_j_ml));
        // me received no gifts, so me has no place on the goddess list.
        assertEquals("未上榜", text(goddess, R.id.myuserstar));
        android.support.v7.widget.RecyclerView periods = rich.findViewById(R.id.rv_sub_title);
        // A RecyclerView makes its child rows only when it is laid out, so the child count is read
        // after layout.
        com.zenroro.club.sv.common.ScreenTestSupport.layout(periods);
        assertEquals(4, periods.getChildCount()); // the period tags share one row
        // below the podium, rank 4 is a row whose 私聊 opens the chat with that sender
        android.support.v7.widget.RecyclerView list = rich.findViewById(R.id.recycler_view);
        com.zenroro.club.sv.common.ScreenTestSupport.layout(list);
        // The podium holds ranks 1 to 3, so the list's first row is rank 4 (fourth, 10 coins) and
        // the second is rank 5 (the anchor, 5 coins).
        View row = list.getChildAt(0);
        assertEquals("fourth", text(row, R.id.tv_title));
        assertEquals("4", text(row, R.id.tv_no));
        assertFalse(row.findViewById(R.id.animation_iv).isShown());
        row.findViewById(R.id.iv_liao).performClick();
        // getNextStartedActivity removes the intent it returns, so a later check in this test
        // would not see this chat start.
        assertEquals(com.netease.nim.uikit.business.session.activity.P2PMessageActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // HOME-8/RANK-1: an anchor on air shows the live badge, which opens her room
        View live = list.getChildAt(1);
        assertEquals("anchor", text(live, R.id.tv_title));
        assertTrue(live.findViewById(R.id.animation_iv).isShown());
        live.findViewById(R.id.animation_iv).performClick();
        android.content.Intent room = com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted(a, com.zenroro.club.sv.room.activity.RoomPlayerNewActivity.class);
        // The room started from the badge carries the anchor's uid as its room id, the same id the
        // hall list uses.
        assertEquals(anchor.uid, ((com.zenroro.club.sv.bean.HallMasterData) room.getBundleExtra("hall_master_bundle").getSerializable("hall_master_data")).getRoomid());
    }
}
