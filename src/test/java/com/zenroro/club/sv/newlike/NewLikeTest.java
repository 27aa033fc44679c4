/*
 * Robolectric tests, on a 360 by 2000 dp screen, of the home recommend tab and the user lists and
 * searches around it. Each test gets a new API server holding two women, singer with skill 1 and
 * dancer with skill 2, and the man me, created last. Adding the woman her with true, as several
 * tests do, shows the woman's view. The tests open the screens and wait with waitFor and settle
 * until the lists match. Some of them reroute server endpoints so that requests fail, stall or are
 * refused once.
 */
package com.zenroro.club.sv.newlike;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.home.activity.NewSpeedChatActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeRecommendAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.ApiServer;
import appserver.ApiStore;

/** HOME-5/7/8/9/10: the recommend tab (male viewer) and its fast-chat entry (none for a woman), my related users, search by id, search by skill chip or skill name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewLikeTest {
    /**
     * Replaced in setUp and stopped in tearDown, so no test sees another's users or routes.
     */
    private ApiServer server;
    private ApiStore.User me, singer, dancer;

    @Before
    public void setUp() {
        server = startServer();
        singer = user(server, "singer", 2, false);
        singer.extra.put("skills", "1");
        dancer = user(server, "dancer", 2, false);
        dancer.extra.put("skills", "2");
        me = user(server, "me", 1, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> c) {
        // Besides running the activity's start-up, makes its window visible so the views are laid
        // out for findText.
        return Robolectric.buildActivity(c).setup().visible().get();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void recommendTabListsUsersOfTheOtherSex() {
        // A second man; the male viewer's tab lists the women only.
        ApiStore.User boy = user(server, "otherboy", 1, false);
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
        waitFor(() -> findText(root(a), "singer") != null && findText(root(a), "dancer") != null);
        assertNull(findText(root(a), boy.nickname));
    }

    @Test
    public void recommendTabOpensFastChat() {
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
        // The fast-chat entry is awaited, then clicked; the click must start NewSpeedChatActivity.
        waitFor(() -> a.findViewById(R.id.new_like_top_video_animation) != null);
        a.findViewById(R.id.new_like_top_video_animation).performClick();
        assertNotNull(ScreenTestSupport.started(a, NewSpeedChatActivity.class));
    }

    @Test
    public void womansRecommendTabHasNoFastChatEntry() {
        // Adding her with true gives the woman's view: the entry view exists but is not shown.
        user(server, "her", 2, true);
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
        waitFor(() -> a.findViewById(R.id.new_like_top_video_animation) != null);
        assertFalse(a.findViewById(R.id.new_like_top_video_animation).isShown());
    }

    /** The huawei package on the vivo channel puts the banner row into a woman's feed; here the feed holds one user. */
    @Test
    public void huaweiVivoRecommendTabTakesTheBannerRowIntoAOneUserFeed() {
        // Two banner rows, both of type 4, are put into the server's banner data.
        server.store.data.put(appserver.LiveArea.BANNERS, new java.util.ArrayList<>(java.util.Arrays.asList(
                ApiServer.map("type", 4, "ctype", 4, "title", "排行榜", "imgUrl", "", "roominfo", ApiServer.map("url", "app_rank")),
                ApiServer.map("type", 4, "ctype", 4, "title", "榜单", "imgUrl", "", "roominfo", ApiServer.map("url", "app_rank")))));
        me.sex = 2;
        user(server, "her", 2, true); // her feed: the assistant alone
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        LoginManager login = LoginManager.getInstance();
        // The current channel is kept so the finally block can restore it.
        int channel = login.getChannel();
        // the huawei build (app_flavor) on a vivo channel (channels_vivo)
        android.content.res.Resources huawei = new android.content.res.Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.app_flavor ? "huawei" : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so code reaching resources through the
        // application context still gets the patched flavor; channel 10007 is passed with it.
        login.init(new android.content.ContextWrapper(app) {
            @Override
            public android.content.Context getApplicationContext() {
                return this;
            }

            @Override
            public android.content.res.Resources getResources() {
                return huawei;
            }
        }, 10007);
        try {
            android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
            Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
            waitFor(() -> a.findViewById(R.id.new_like_recommend_recycler_view) != null);
            RecyclerView.Adapter<?> feed = ((RecyclerView) a.findViewById(R.id.new_like_recommend_recycler_view)).getAdapter();
            // The banner row is found by its view type at any position in the feed.
            waitFor(() -> {
                for (int p = 0; p < feed.getItemCount(); p++) if (feed.getItemViewType(p) == R.layout.new_like_top_banner_layout) return true;
                return false;
            });
            // The one user in her feed is the assistant.
            assertNotNull(findText(root(a), "官方小助手"));
        } finally {
            // Restores LoginManager with the real application and the saved channel, so later
            // tests are not affected.
            login.init(app, channel);
        }
    }

    @Test
    public void myListKeepsOneAllTileOverRestarts() {
        // The my_list endpoint fails every time with code 0.
        server.route("/v1-1/match/my_list", req -> ApiServer.fail(0, "稍后再试"));
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        // Four starts of the home screen: the first two as the man, the last two as the woman once
        // her exists.
        for (int start = 0; start < 4; start++) {
            if (start == 2) user(server, "her", 2, true); // a woman's recommend tab: the girls' page
            Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
            waitFor(() -> a.findViewById(R.id.new_like_top_my_list) != null);
            settle();
            // After every start the list holds exactly one item, so failed loads add no tiles
            // across restarts.
            assertEquals(1, ((RecyclerView) a.findViewById(R.id.new_like_top_my_list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void recommendAdapterListsItsUsers() {
        // A plain Activity hosts a bare RecyclerView, so the adapter is tested outside the home
        // screen.
        Activity a = open(Activity.class);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(a));
        a.setContentView(list);
        RecommendItem item = new RecommendItem();
        item.setUid(singer.uid);
        item.setNickname("singer");
        NewLikeRecommendAdapter adapter = new NewLikeRecommendAdapter(a);
        adapter.setItems(new java.util.ArrayList<>(java.util.Collections.singletonList(item)));
        list.setAdapter(adapter);
        waitFor(() -> findText(list, "singer") != null);
    }

    /** A tapped voice intro loads without holding the screen, then plays while its row counts the time; a second tap while it loads keeps it. */
    @Test
    public void voiceIntroLoadsWithoutHoldingTheScreen() {
        // Every MediaPlayer created is collected, the newest last.
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device: a call in the wrong state is an error
        });
        // Every source reports 5000 ms of media and takes 2000 ms to prepare.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 2000)); // two seconds to load
        // singer gets a 5000 ms voice intro in state 1, which her row shows as 00:05.
        singer.extra.put("voiceintro", ApiServer.map("url", server.baseUrl() + "/photo/file?key=v", "duration", 5000, "state", 1));
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
        waitFor(() -> findText(root(a), "00:05") != null);
        // Climbs from the duration text to the row that holds the voice layout.
        View row = findText(root(a), "00:05");
        while (row.findViewById(R.id.new_like_recommend_item_voice_show_layout) == null) row = (View) row.getParent();
        View voice = row.findViewById(R.id.new_like_recommend_item_voice_show_layout);
        TextView length = row.findViewById(R.id.new_like_recommend_item_voice_show_length);

        long tapped = android.os.SystemClock.uptimeMillis();
        voice.performClick();
        // Less than 2000 ms passing shows the click did not block for the whole preparation.
        assertTrue(android.os.SystemClock.uptimeMillis() - tapped < 2000); // the tap returns while the clip loads
        voice.performClick(); // again while it loads
        // 3500 ms of main-looper time covers the 2000 ms preparation and leaves 1500 ms of play;
        // the length then reads 00:03.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        // The last player created is the one checked, since the second tap may have created
        // another.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, org.robolectric.Shadows.shadowOf(players.get(players.size() - 1)).getState());
        assertEquals("00:03", length.getText().toString());
    }

    @Test
    public void myListShowsFollowedAndFollowers() {
        // me follows singer and fan follows me; dancer has neither link and must not be listed.
        server.store.followsOf(me.uid).add(singer.uid);
        ApiStore.User fan = user(server, "fan", 2, false);
        server.store.followsOf(fan.uid).add(me.uid);
        Activity a = open(NewLikeMyActivity.class);
        waitFor(() -> findText(root(a), "singer") != null && findText(root(a), "fan") != null);
        assertNull(findText(root(a), "dancer"));
    }

    @Test
    public void searchByIdShowsTheUserOrNothing() {
        Activity a = open(SearchUserActivity.class);
        EditText input = a.findViewById(R.id.input);
        // The search runs on the keyboard's search action with dancer's uid typed.
        input.setText(String.valueOf(dancer.uid));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findText(root(a), "dancer") != null);

        // An id with no user shows the empty view and removes the earlier result.
        input.setText("99");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.findViewById(R.id.search_null).getVisibility() == View.VISIBLE);
        assertNull(findText(root(a), "dancer"));
    }

    @Test
    public void searchBySkillChipAndByName() {
        Activity a = open(SearchUserBySkillActivity.class);
        RecyclerView chips = a.findViewById(R.id.activity_search_skill_list);
        waitFor(() -> findText(chips, "跳舞") != null);
        // Climbs from the chip's text to the chip list's direct child, then clicks that chip's
        // item layout.
        View chip = findText(chips, "跳舞");
        while (chip.getParent() != chips) chip = (View) chip.getParent();
        chip.findViewById(R.id.new_like_top_skill_item_layout).performClick();
        waitFor(() -> findText(root(a), "dancer") != null);
        assertNull(findText(root(a), "singer"));
        // The tip quotes the chosen skill.
        assertEquals("与\"跳舞\"相关的妹子", ((TextView) a.findViewById(R.id.activity_search_result_tips)).getText().toString());

        EditText input = a.findViewById(R.id.activity_search_input);
        // A name search also runs on the search action and swaps the results to singer.
        input.setText("唱歌");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findText(root(a), "singer") != null && findText(root(a), "dancer") == null);
    }

    /** A woman's recommend list that fails after she has left the home screen ends quietly with the network toast. */
    @Test
    public void girlsFeedFailingAfterLeavingEndsQuietly() {
        user(server, "her", 2, true);
        // asked opens once the feed request reaches the server, and left holds the handler until
        // the screen is gone.
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1), left = new java.util.concurrent.CountDownLatch(1);
        server.route("/v1-1/match/skill", req -> {
            asked.countDown();
            // Waits up to ten seconds for left, then fails the request by throwing.
            left.await(10, java.util.concurrent.TimeUnit.SECONDS);
            throw new IllegalStateException("down");
        });
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        org.robolectric.android.controller.ActivityController<com.zenroro.club.sv.home.activity.HomeActivity> c =
                Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible();
        waitFor(() -> asked.getCount() == 0);
        // The screen is destroyed while the request is still held.
        c.pause().stop().destroy();
        // Releasing the handler makes the failure arrive after the screen was destroyed.
        left.countDown();
        String failed = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.fail_to_net);
        // The failure still ends with the fail_to_net toast.
        waitFor(() -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A woman's recommend feed whose second page is refused once asks for that page again at the next load-more, so no user is skipped. */
    @Test
    @SuppressWarnings("unchecked")
    public void girlsFeedAsksARefusedPageAgain() throws Exception {
        // 24 men, so with her added the woman's feed runs past a first page of 20.
        for (int n = 0; n < 24; n++) user(server, "boy" + n, 1, false);
        user(server, "her", 2, true);
        // The expected count is every user not of sex 2 who has a nickname, me included.
        int men = 0; // her feed: every other named user who is not a woman
        for (ApiStore.User u : server.store.users.values()) if (u.sex != 2 && !u.nickname.isEmpty()) men++;
        // Reads the private routes map by reflection to keep the original feed handler for
        // delegation.
        java.lang.reflect.Field f = ApiServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        appserver.Route feed = ((java.util.Map<String, appserver.Route>) f.get(server)).get("/v1-1/match/skill");
        int[] refused = {0};
        // Only the first request for page 2 fails, with code 0; refused counts page-2 requests,
        // and every other request goes to the original handler.
        server.route("/v1-1/match/skill", req -> req.intParam("page", 1) == 2 && refused[0]++ == 0 ? ApiServer.fail(0, "稍后再试") : feed.handle(req));
        android.content.Intent i = new android.content.Intent().putExtra("tab", "recommend");
        Activity a = Robolectric.buildActivity(com.zenroro.club.sv.home.activity.HomeActivity.class, i).setup().visible().get();
        waitFor(() -> a.findViewById(R.id.new_like_recommend_recycler_view) != null);
        com.github.jdsjlzx.recyclerview.LRecyclerView list = a.findViewById(R.id.new_like_recommend_recycler_view);
        RecyclerView.Adapter<?> users = ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // The first page is in once 20 users show and refreshing has stopped.
        waitFor(() -> users.getItemCount() == 20 && !list.isRefreshing());
        loadMore(list);
        // After the refused page, the footer text is empty.
        waitFor(() -> refused[0] == 1 && "".equals(list.getFootView().getText().toString()));
        loadMore(list);
        // A final copy of men for the lambda, since men was changed in the loop.
        int all = men;
        // The second load-more asks for page 2 again, and the feed reaches every man.
        waitFor(() -> users.getItemCount() == all);
        assertEquals(men, users.getItemCount());
    }

    /** The list scrolled to its end comes to rest, as after a fling: the load-more listener is called. */
    private static void loadMore(com.github.jdsjlzx.recyclerview.LRecyclerView list) {
        // Scrolls to the last item and lets the main looper settle, then calls
        // onScrollStateChanged with SCROLL_STATE_IDLE directly, as the end of a fling would.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
