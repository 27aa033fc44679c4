/*
 * Tests the moments feed in Robolectric against a local ApiServer that is started fresh for each
 * test and stopped afterwards. setUp creates two accounts: poster, who writes most moments, and
 * me, whose screens are opened. Each test first seeds moments through the API with post, then
 * opens a screen. It drives that screen with taps, dialogs, intents it captures and results it
 * forwards. Outcomes are checked on screen through row and findText, or on the server through
 * detail and the store's coin, diamond and follow fields. row maps a piece of text to its list
 * item, so ids repeated across rows are looked up inside a single row.
 */
package com.zenroro.club.sv.sweetcircle;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import appserver.ApiServer;
import appserver.ApiStore;

/** MOMENT-1/2/3/5/7/8, GIFT-5: the feed and its rows (like, gift, delete, block), detail mode, notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SweetCircleTest {
    /**
     * Started in setUp and stopped in tearDown, so no moments, routes or follows carry over
     * between tests; tests also reach into its store and replace routes.
     */
    private ApiServer server;
    /**
     * Tests set and read these accounts' coins and diamonds fields directly, to arrange balances
     * before a gift and check them after.
     */
    private ApiStore.User me, poster;

    @Before
    public void setUp() {
        server = startServer();
        poster = user(server, "poster", 2, false);
        me = user(server, "viewer", 1, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Publishes a picture moment as u through the add endpoint, with an image URL on the test
     * server itself. It asserts a result of 1 and returns the server-assigned id that later calls
     * and row lookups use.
     */
    private String post(ApiStore.User u, String text) {
        SweetCircleDetailResponse r = callAs(SweetCircleDetailResponse.class, u, "/feed/dynamic/add",
                "type", "pic", "content", text, "imgs", server.baseUrl() + "/a.jpg", "visible", "0", "recom", "0");
        assertEquals(1, r.getResult());
        return r.getData().getDynamic_id();
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so views get laid
     * out and isShown() can become true; the decor view is returned so findText can search the
     * whole screen.
     */
    private View open(Class<? extends Activity> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().visible().get().getWindow().getDecorView();
    }

    /** The app's home on its moments tab, the privacy notice already agreed to. */
    private HomeActivity openMomentsTab() {
        // The flag is written before buildActivity because setup() runs onCreate at once, and that
        // is where the stored flag can first be read.
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("tab", HomeActivity.TAB_CIRCLE)).setup().visible().get();
    }

    /** The feed row that shows text. */
    private View row(View root, String text) {
        // The list fills asynchronously from the server, so the text is awaited before it is
        // looked up.
        waitFor(() -> findText(root, text) != null);
        // The climb stops at the direct child of the RecyclerView, which is the row's own root, so
        // findViewById on the result cannot reach a matching id in a neighbouring row.
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * The detail is read as me, so zanflg reflects me's like, and a result other than 1 is what
     * deleteMineAndBlockPoster takes as proof of deletion.
     */
    private SweetCircleDetailResponse detail(String id) {
        return callAs(SweetCircleDetailResponse.class, me, "/feed/dynamic/detail", "dynamic_id", id);
    }

    private static void clickInDialog(int id) {
        // Idling the main looper lets a dialog that the previous click posted actually show, so
        // that getLatestDialog returns it and not an earlier one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the most recently shown dialog is searched, so each call has to follow the click
        // that opened the dialog it targets.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void feedShowsMomentsAndLikeReachesServer() {
        String id = post(poster, "hello garden");
        View root = open(SweetCircleListActivity.class, new Intent());
        row(root, "hello garden").findViewById(R.id.sweet_circle_list_item_love).performClick();
        // The first tap is checked on the server, not on screen: zanflg 1 means me's like was
        // stored.
        waitFor(() -> detail(id).getData().getZanflg() == 1);
        // a second tap on the liked heart takes the like back
        settle();
        // The same heart is tapped again, and zanflg returning to 0 shows that the unlike also
        // reached the server.
        row(root, "hello garden").findViewById(R.id.sweet_circle_list_item_love).performClick();
        waitFor(() -> detail(id).getData().getZanflg() == 0);
    }

    /** MOMENT-2: a moment with more than three comments shows 查看更多评论; a finger on it opens that moment alone. */
    @Test
    public void detailModeLoadsOneMoment() {
        // A second moment exists only so the final assertNull can show that detail mode loads the
        // one moment and nothing else.
        post(poster, "first");
        String id = post(poster, "second one");
        // me is given coins first so the server accepts all four gifts. Each gift adds an entry
        // under the moment, for four in total, which is one more than the three mentioned in the
        // test's comment.
        me.coins = 40;
        for (int i = 0; i < 4; i++) callAs(HttpBaseResponse.class, me, "/feed/social/sendgift", "dynamic_id", id, "giftid", "1", "giftnum", "1");
        HomeActivity home = openMomentsTab();
        View more = row(home.getWindow().getDecorView(), "second one").findViewById(R.id.sweet_circle_list_item_comment_more);
        assertNotNull(findText(more, "查看更多评论"));
        ScreenTestSupport.fingerOn(home, more);
        // peek does not consume the started intent, so the getNextStartedActivity call on the next
        // line still finds it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SweetCircleListActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric records the start but does not perform it, so the captured intent is
        // replayed into a new list activity; its extras are what select the single moment.
        View root = open(SweetCircleListActivity.class, detail);
        waitFor(() -> findText(root, "second one") != null);
        assertNull(findText(root, "first"));
    }

    /** A moment without comments shows no 查看更多评论 in the moments tab. */
    @Test
    public void momentWithoutCommentsShowsNoMoreComments() {
        post(poster, "no comments yet");
        HomeActivity home = openMomentsTab();
        View more = row(home.getWindow().getDecorView(), "no comments yet").findViewById(R.id.sweet_circle_list_item_comment_more);
        // isShown() is false when the view or any ancestor is hidden, and row() has already waited
        // for the moment itself, so the list was loaded when this is checked.
        assertFalse(more.isShown());
    }

    @Test
    public void deleteMineAndBlockPoster() {
        String mine = post(me, "my own");
        post(poster, "from poster");
        View root = open(SweetCircleListActivity.class, new Intent());

        // Deletion goes through three steps in order: the row's options button, the delete entry
        // in the options dialog, and then the positive button of the confirmation.
        row(root, "my own").findViewById(R.id.sweet_circle_list_item_option).performClick();
        clickInDialog(R.id.dialog_sweet_circle_item_options_delete);
        clickInDialog(R.id.dialog_positive_button);
        // Both conditions must hold: the server no longer returns the moment with result 1, and
        // its row has left the open list.
        waitFor(() -> detail(mine).getResult() != 1 && findText(root, "my own") == null);

        row(root, "from poster").findViewById(R.id.sweet_circle_list_item_option).performClick();
        clickInDialog(R.id.dialog_sweet_circle_item_options_noun);
        // The confirmation is captured before it is clicked, so the wait below watches this dialog
        // and not whatever dialog happens to be latest later.
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.dialog_positive_button);
        waitFor(() -> !confirm.isShowing());
        // A new list activity loads the feed from the server again, so the block is checked
        // against server data and not just against the old screen.
        View again = open(SweetCircleListActivity.class, new Intent());
        waitFor(() -> findText(again, "发布") != null);
        // The looper is idled after 发布 appears so that pending list work runs before assertNull;
        // otherwise an empty, not yet filled list would pass the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(findText(again, "from poster"));
    }

    /** GIFT-5: the moment's gift dialog lists the gift catalogue; a picked gift is paid (or opens recharge) and shows under the moment. */
    @Test
    public void giftToMomentSpendsCoinsOrOpensRecharge() {
        post(poster, "gift me");
        Activity a = Robolectric.buildActivity(SweetCircleListActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        row(root, "gift me").findViewById(R.id.sweet_circle_list_item_gift).performClick();
        // The gift dialog appears asynchronously after the tap, and its pager gets pages only once
        // the catalogue has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.im_gift_bottom_viewPager);
        waitFor(() -> pager.getChildCount() > 0);

        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1); // the second gift, 棒棒糖: 20 coins
        // The intent is only consumed once peek has seen one. With me unable to pay the 20 coins,
        // the expected start is the recharge screen, and poster.diamonds stays 0.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                && RechargeDialogActivity.class.getName().equals(shadowOf(a).getNextStartedActivity().getComponent().getClassName()));
        assertEquals(0, poster.diamonds);

        // With 100 coins the same 20-coin gift goes through: me keeps 100 − 20 = 80, and poster's
        // diamonds go from 0 to 20.
        me.coins = 100;
        row(root, "gift me").findViewById(R.id.sweet_circle_list_item_gift).performClick();
        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1);
        waitFor(() -> poster.diamonds == 20);
        assertEquals(80, me.coins);
        // The paid gift also shows as a text line inside the moment's own row.
        waitFor(() -> findText(row(root, "gift me"), "送你“棒棒糖”X1") != null);
    }

    /** A server that leaves the comment list out of a moment that has none yet, on the given list path. */
    private void momentsWithoutCommentList(String path, String id, String text) {
        // This replaces the list endpoint's answer with one moment that keeps the real id but has
        // no comment list key, and with islast set to 1.
        server.route(path, req -> ApiServer.ok(ApiServer.map("list", Collections.singletonList(ApiServer.map("dynamic_id", id,
                "uid", String.valueOf(poster.uid), "uname", "poster", "type", "pic", "content", text)), "islast", 1)));
    }

    /** GIFT-5: a gift to a moment that came without a comment list shows under it. */
    @Test
    public void giftToMomentWithoutCommentListShowsUnderIt() {
        // The moment is also posted for real, so that gift calls using its id find it on the
        // server, while the list shows only the routed copy without comments.
        momentsWithoutCommentList("/feed/dynamic/flist", post(poster, "first gift"), "first gift");
        me.coins = 100;
        View root = open(SweetCircleListActivity.class, new Intent());
        row(root, "first gift").findViewById(R.id.sweet_circle_list_item_gift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.im_gift_bottom_viewPager);
        waitFor(() -> pager.getChildCount() > 0);
        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1);
        waitFor(() -> findText(row(root, "first gift"), "送你“棒棒糖”X1") != null);
    }

    /** A comment made on a moment in its poster's profile shows under it, the moment having come without a comment list. */
    @Test
    public void commentOnMomentWithoutCommentListShowsUnderIt() {
        // fuserlist is the list path used on a profile screen, so the same moment without a
        // comment list appears there.
        momentsWithoutCommentList("/feed/dynamic/fuserlist", post(poster, "first comment"), "first comment");
        me.coins = 100;
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("touid", poster.uid)).setup().visible().get();
        View root = a.getWindow().getDecorView();
        // her moments are for close friends: the bouquet makes me one
        waitFor(() -> root.findViewById(R.id.activity_userinfo_sweet_btn) != null && root.findViewById(R.id.activity_userinfo_sweet_btn).isShown());
        root.findViewById(R.id.activity_userinfo_sweet_btn).performClick();
        // btn_text is the button in the dialog that the bouquet opens; the poster's moments only
        // show once it has been clicked.
        clickInDialog(R.id.btn_text);
        row(root, "first comment").findViewById(R.id.sweet_circle_list_item_msg).performClick();
        // The comment screen is started for a result but never run; its result is forwarded by
        // hand below.
        Intent comment = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SweetCircleCommentActivity.class.getName(), comment.getComponent().getClassName());
        // the comment screen hands back the sent text and the row's position
        shadowOf(a).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("msg", "nice view")
                .putExtra("position", comment.getIntExtra("position", -1)));
        // The text comes only from the forwarded result, so this shows the profile row adds the
        // comment locally to a moment that had no list.
        waitFor(() -> findText(row(root, "first comment"), "nice view") != null);
    }

    @Test
    public void notificationsListMyLikedMoments() {
        String id = post(me, "liked by poster");
        // A second, unliked moment makes a count of 1 meaningful: only the liked moment is listed.
        post(me, "nobody cares");
        assertEquals(1, callAs(SweetCircleDetailResponse.class, poster, "/feed/social/zan", "dynamic_id", id).getResult());
        Activity a = Robolectric.buildActivity(SweetCircleMsgActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.sweet_circle_msg_list);
        waitFor(() -> list.getChildCount() == 1);
        // The adapter count is checked as well as the child count, so a second item waiting off
        // screen would still fail the test.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.sweet_circle_msg_list_item_img).performClick();
        // Tapping the row's picture opens the liked moment, identified by its dynamic_id extra.
        assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("dynamic_id"));
    }

    /** MOMENT-3: a moment published from the moments tab (text and a picture) is handed back to the feed. */
    @Test
    public void momentPublishedFromTheTabShowsInTheFeed() throws Exception {
        callAs(HttpBaseResponse.class, me, "/account/realname_artificial_verify", "realname", "张三", "cardnum", "110101199001011234");
        HomeActivity home = openMomentsTab();
        View feed = home.getWindow().getDecorView();
        waitFor(() -> feed.findViewById(R.id.sweet_circle_public_btn) != null);
        feed.findViewById(R.id.sweet_circle_public_btn).performClick();
        // A one-element array lets the lambda keep the intent, because
        // getNextStartedActivityForResult removes it from the queue as it returns it.
        ShadowActivity.IntentForResult[] publish = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (publish[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(SweetCirclePublicActivity.class.getName(), publish[0].intent.getComponent().getClassName());

        SweetCirclePublicActivity pub = Robolectric.buildActivity(SweetCirclePublicActivity.class, publish[0].intent).setup().visible().get();
        ((EditText) pub.findViewById(R.id.sweet_circle_public_content)).setText("my first garden post");
        RecyclerView pictures = pub.findViewById(R.id.sweet_circle_public_imgs);
        // Tapping the first item's icon starts a picker for a result; the picker is answered below
        // with a temp file's URI.
        pictures.getChildAt(0).findViewById(R.id.sweet_circle_public_img_item_icon).performClick();
        File picture = File.createTempFile("moment", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        pub.findViewById(R.id.sweet_circle_public_ok).performClick();
        // Publishing finishes the screen, and only then are its result code and intent final.
        waitFor(pub::isFinishing);

        // Robolectric does not deliver results between activities, so the publish screen's result
        // is handed to home by hand, as the framework would.
        shadowOf(home).receiveResult(publish[0].intent, shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
        waitFor(() -> findText(feed, "my first garden post") != null);
    }

    /** MOMENT-1: a poster followed by the row's 关注 stays followed after the feed is pulled to refresh; another poster's row still offers 关注. */
    @Test
    public void followedPosterStaysFollowedAfterRefresh() {
        // A second poster who is never followed shows that the 关注 state is kept per poster.
        ApiStore.User other = user(server, "other", 2, false);
        post(poster, "poster's moment");
        post(other, "other's moment");
        View feed = openMomentsTab().getWindow().getDecorView();
        row(feed, "poster's moment").findViewById(R.id.sweet_circle_list_item_follow).performClick();
        waitFor(() -> server.store.followsOf(me.uid).contains(poster.uid));

        // a finger pulls the list down from its top
        LRecyclerView list = (LRecyclerView) row(feed, "other's moment").getParent();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch starts at the list's horizontal centre, 20 px below its top in window
        // coordinates, and is dragged down by a third of the list's height.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so they form one gesture.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + list.getHeight() / 3f, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + list.getHeight() / 3f, 0));
        // Refreshing right after the up shows the drag went past the pull threshold; the wait
        // below lets the reload finish before rows are checked.
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        settle();
        // After the reload from the server, the followed poster's 关注 button stays hidden.
        assertFalse(row(feed, "poster's moment").findViewById(R.id.sweet_circle_list_item_follow).isShown());
        assertTrue(row(feed, "other's moment").findViewById(R.id.sweet_circle_list_item_follow).isShown());
    }
}
