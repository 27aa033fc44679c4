/*
 * Tests the live hall of HomeActivity, opened with the "tab" extra set to "live", against
 * LiveTestEnv's in-process server store. Each test seeds the store with anchors on air, users,
 * follows, locations or banners, then builds the screen. It polls with LiveTestEnv.waitFor until a
 * nickname or other view appears, then checks view ids, positions or the activity a tap started.
 * find and text walk the view tree, and openTab builds the screen and switches to one of its tabs.
 * JUnit makes a new instance for each test, so env is fresh each time and is stopped in tearDown.
 */
package com.zenroro.club.sv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.ApiServer;
import appserver.ApiStore;
import appserver.LiveArea;

/** HOME-1..4: the live hall, its banner and its follow, nearby and new tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {
    private final LiveTestEnv env = new LiveTestEnv();

    @After
    public void tearDown() {
        env.stop();
    }

    /**
     * Depth-first walk that adds a view before its children and returns the same out list, so
     * get(0) is the first match in that order.
     */
    static List<View> find(View v, java.util.function.Predicate<View> p, List<View> out) {
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), p, out);
        return out;
    }

    static View text(View root, String s) {
        // Only views that are shown and whose text equals s exactly (not merely contains it)
        // count, so hidden copies are skipped.
        List<View> l = find(root, v -> v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText()), new ArrayList<>());
        // Null rather than an exception when nothing matches, so waitFor lambdas can poll this.
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void hallListsOpenRoomsAndOpensTheRoomOnTap() {
        env.anchorOnAir("alice");
        env.login(env.user("viewer", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "live")).setup().get();
        View root = home.getWindow().getDecorView();
        LiveTestEnv.waitFor(() -> text(root, "alice") != null);
        View item = (View) text(root, "alice").getParent();
        // The search starts one level above the nickname's parent and clicks the first view with
        // the item image id.
        find((View) item.getParent(), v -> v.getId() == R.id.hall_list_item_img, new ArrayList<>()).get(0).performClick();
        // The intent recorded by the click; it is null if the tap started nothing.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RoomPlayerNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hallBannerOpensItsScreen() {
        // List.of is immutable, so the store gets an ArrayList copy of the one banner entry, whose
        // roominfo url is "app_rank".
        env.store.data.put(LiveArea.BANNERS, new ArrayList<>(List.of(ApiServer.map("type", 4, "ctype", 4, "title", "排行榜",
                "imgUrl", "", "roominfo", ApiServer.map("url", "app_rank")))));
        env.login(env.user("viewer", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "live")).setup().get();
        ViewPager pager = home.findViewById(R.id.live_hall_top_banner_view).findViewById(R.id.banner_viewpager);
        // The adapter only has pages once the banner data has arrived, so the ImageView lookup
        // below must wait for this.
        LiveTestEnv.waitFor(() -> pager.getAdapter().getCount() > 0);
        ScreenTestSupport.layout(home.getWindow().getDecorView());
        find(pager, v -> v instanceof ImageView, new ArrayList<>()).get(0).performClick();
        assertNotNull(ScreenTestSupport.started(home, NewRankingListActivity.class));
    }

    private HomeActivity openTab(int tabId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "live")).setup().get();
        // The follow grid existing shows the hall's views are inflated, so the tab buttons can be
        // clicked.
        LiveTestEnv.waitFor(() -> home.findViewById(R.id.live_follow_grid) != null);
        home.findViewById(tabId).performClick();
        return home;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void followTabShowsOnlyRoomsOfFollowedAnchors() {
        ApiStore.User alice = env.anchorOnAir("alice");
        env.anchorOnAir("carl");
        ApiStore.User viewer = env.login(env.user("viewer", 0));
        // The follow is put straight into the store, so the app only learns of it from the
        // server's answer.
        env.store.followsOf(viewer.uid).add(alice.uid);
        View grid = openTab(R.id.home_focus).findViewById(R.id.live_follow_grid);
        LiveTestEnv.waitFor(() -> text(grid, "alice") != null && text(grid, "carl") != null);
        // alice shows with the hall item's nickname id, while carl below has the recommendation's
        // nickname id.
        assertEquals(R.id.hall_list_item_nickname, text(grid, "alice").getId());
        // a row of one room is as high as its cell, so the recommendations below don't lie over alice's cell
        View aliceCell = text(grid, "alice"), carlRow = text(grid, "carl");
        while (!(aliceCell.getParent() instanceof GridView)) aliceCell = (View) aliceCell.getParent();
        while (!(carlRow.getParent() instanceof GridView)) carlRow = (View) carlRow.getParent();
        // Both views were walked up to direct children of the GridView, so getTop and getBottom
        // share the grid's coordinates.
        assertTrue(carlRow.getTop() >= aliceCell.getBottom());
        // carl is only recommended; following him from the recommendation reaches the server.
        View carl = (View) text(grid, "carl").getParent();
        assertEquals(R.id.follow_recommend_list_item_nickname, text(grid, "carl").getId());
        carl.findViewById(R.id.follow_recommend_list_item_btn).performClick();
        // Two follows: alice from the store plus carl from the button.
        LiveTestEnv.waitFor(() -> env.store.followsOf(viewer.uid).size() == 2);
    }

    @Test
    public void nearbyTabListsRoomsNearMeWithoutTheNoneNearbyTip() {
        // both reported their locations as the app does (/passport/location), a few km apart
        env.call(env.anchorOnAir("alice"), "/passport/location", "lat", "30.27", "lng", "120.15");
        // Both locations go through the endpoint the app uses, so the server computes the distance
        // itself.
        env.call(env.login(env.user("viewer", 0)), "/passport/location", "lat", "30.29", "lng", "120.21");
        View grid = openTab(R.id.home_nearby).findViewById(R.id.live_nearby_grid);
        LiveTestEnv.waitFor(() -> text(grid, "alice") != null);
        // With alice near the viewer, the empty-nearby tip must not show.
        assertNull(text(grid, "你附近的主播尚未开播"));
        // without a fix the recommend tab reports 0,0: no location, so bob is near no one, not even another user without one
        env.call(env.anchorOnAir("bob"), "/passport/location", "lat", "0.0", "lng", "0.0");
        env.call(env.login(env.user("nofix", 0)), "/passport/location", "lat", "0.0", "lng", "0.0");
        // A second HomeActivity, built after nofix's login.
        View none = openTab(R.id.home_nearby).findViewById(R.id.live_nearby_grid);
        LiveTestEnv.waitFor(() -> text(none, "你附近的主播尚未开播") != null && text(none, "bob") != null);
        // bob shows only with the recommendation's nickname id, next to the tip, not as a nearby
        // room.
        assertEquals(R.id.follow_recommend_list_item_nickname, text(none, "bob").getId());
    }

    @Test
    public void newTabShowsRoomsOpenedInTheLastHour() {
        env.anchorOnAir("dora");
        env.login(env.user("viewer", 0));
        View list = openTab(R.id.home_new).findViewById(R.id.live_new_user_list);
        // dora was put on air just now, so she falls within the new tab's hour.
        LiveTestEnv.waitFor(() -> text(list, "dora") != null);
    }
}
