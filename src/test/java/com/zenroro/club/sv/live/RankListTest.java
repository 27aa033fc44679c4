/*
 * Tests the ranking screens over gifts sent on a live test environment. setUp puts an anchor on
 * air, has "bigfan" and "smallfan" each send one gift to that anchor, and logs in a third user as
 * the reader. texts lays out the window and collects the shown TextView texts in tree order.
 * assertRanked waits until both names are shown and then compares the positions where each first
 * appears. ranking opens NewRankingListActivity on a given page and waits for the my-place bar.
 * openFromMyPlace taps that bar and builds the screen from the Intent it started.
 */
package com.zenroro.club.sv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.ApiStore;

/** RANK-1..4: the ranking screen, fan contribution, spending and anchor income rankings over gifts sent. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {
    /**
     * One environment per test instance, stopped in tearDown.
     */
    private final LiveTestEnv env = new LiveTestEnv();
    private ApiStore.User anchor;

    @Before
    public void setUp() {
        anchor = env.anchorOnAir("stella");
        ApiStore.User big = env.user("bigfan", 5000);
        ApiStore.User small = env.user("smallfan", 100);
        env.call(big, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "46", "giftNum", "1");
        env.call(small, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "2", "giftNum", "1");
        env.login(env.user("reader", 0));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** The on-screen texts, in layout order. */
    private static List<String> texts(Activity a) {
        // Laid out first, so isShown and the collected texts reflect the current layout.
        ScreenTestSupport.layout(a.getWindow().getDecorView());
        List<String> out = new ArrayList<>();
        for (View v : LiveHallTest.find(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown(), new ArrayList<>())) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void assertRanked(Activity a, String first, String second) {
        LiveTestEnv.waitFor(() -> texts(a).contains(first) && texts(a).contains(second));
        // indexOf takes the first match, and the assertion message is the whole list of texts.
        assertTrue(texts(a).toString(), texts(a).indexOf(first) < texts(a).indexOf(second));
    }

    /** The ranking screen as JumpRouter's "rank" type opens it, on that page, once it shows my place. */
    private static NewRankingListActivity ranking(String page) {
        NewRankingListActivity a = Robolectric.buildActivity(NewRankingListActivity.class, new Intent().putExtra("page", page)).setup().get();
        // The bar at the bottom becomes visible once the reader's own place has loaded.
        LiveTestEnv.waitFor(() -> a.findViewById(R.id.mycouponbottom).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The screen that tapping my place on the ranking screen opens. */
    private static Activity openFromMyPlace(NewRankingListActivity ranking, Class<? extends Activity> type) {
        ranking.findViewById(R.id.mycouponbottom).performClick();
        // The screen is built from the Intent that the tap actually started, so it receives the
        // extras the ranking screen sets.
        return Robolectric.buildActivity(type, ScreenTestSupport.started(ranking, type)).setup().get();
    }

    @Test
    public void rankingScreenListsTodaysRichFirst() {
        assertRanked(ranking("rank_cost_day"), "bigfan", "smallfan");
    }

    /** A finger at v's centre on the laid-out window; answers the screen that it opened. */
    private static String fingerOn(Activity a, View v) {
        // Returns the class name of the next started activity; if the touch started nothing,
        // getNextStartedActivity returns null and the call throws.
        ScreenTestSupport.fingerOn(a, v);
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rowOpensTheProfileAndItsChatButtonTheChat() {
        NewRankingListActivity a = ranking("rank_cost_day");
        assertRanked(a, "bigfan", "smallfan");
        View row = LiveHallTest.text(a.getWindow().getDecorView(), "bigfan");
        while (row.getId() != R.id.menu) row = (View) row.getParent();
        assertEquals(UserInfoActivity.class.getName(), fingerOn(a, row));
        // The row's follow button opens the one-to-one chat instead of the profile.
        assertEquals(com.netease.nim.uikit.business.session.activity.P2PMessageActivity.class.getName(), fingerOn(a, row.findViewById(R.id.is_follow_btn)));
    }

    @Test
    public void spendingRankListsBiggestSpenderFirst() {
        assertRanked(openFromMyPlace(ranking("rank_cost_day"), UserConsumPtionActivity.class), "bigfan", "smallfan");
    }

    /** RANK-3: today's spending rank, pulled down again, lists who has spent since. */
    @Test
    public void spendingRankPulledAgainListsTheNewSpender() {
        Activity a = openFromMyPlace(ranking("rank_cost_day"), UserConsumPtionActivity.class);
        assertRanked(a, "bigfan", "smallfan");
        // The new gift comes after the first load, so it appears only once the list is refreshed.
        env.call(env.user("newfan", 100), "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "2", "giftNum", "1");
        PullToRefreshListView today = a.findViewById(R.id.todaylist);
        // Triggers the pull-to-refresh programmatically on the today list.
        today.doPullRefreshing(false, 0);
        // The new name has to be shown and also to sit inside the today list.
        LiveTestEnv.waitFor(() -> texts(a).contains("newfan") && LiveHallTest.text(today, "newfan") != null);
    }

    @Test
    public void starRankListsTheAnchorWhoEarned() {
        // The "rank_rcost_day" page's my-place bar opens the anchor income ranking.
        Activity a = openFromMyPlace(ranking("rank_rcost_day"), UserConsumStarActivity.class);
        LiveTestEnv.waitFor(() -> texts(a).contains("stella"));
    }

    @Test
    public void fanRankOfTheRoomOrdersFansByCoins() {
        // The room id is the anchor's uid as a string.
        Intent i = new Intent().putExtra("roomid", String.valueOf(anchor.uid));
        assertRanked(Robolectric.buildActivity(UserGoldCouponActivity.class, i).setup().get(), "bigfan", "smallfan");
    }

    /** The anchor's own fan rank has no bar with the anchor's own place among the fans. */
    @Test
    public void ownRoomsFanRankShowsNoOwnPlaceBar() {
        // Logged in as the anchor, so the fan rank being viewed is the anchor's own.
        env.login(anchor);
        Intent i = new Intent().putExtra("roomid", String.valueOf(anchor.uid));
        Activity a = Robolectric.buildActivity(UserGoldCouponActivity.class, i).setup().get();
        assertRanked(a, "bigfan", "smallfan");
        assertEquals(View.GONE, a.findViewById(R.id.mycouponbottom).getVisibility());
    }
}
