package com.zenroro.club.sv.sweetcircle;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.ApiServer;
import appserver.ApiStore;

/** MOMENT-1/2/5/7/8, GIFT-5: the feed and its rows (like, gift, delete, block), detail mode, notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SweetCircleTest {
    private ApiServer server;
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

    private String post(ApiStore.User u, String text) {
        SweetCircleDetailResponse r = callAs(SweetCircleDetailResponse.class, u, "/feed/dynamic/add",
                "type", "pic", "content", text, "imgs", server.baseUrl() + "/a.jpg", "visible", "0", "recom", "0");
        assertEquals(1, r.getResult());
        return r.getData().getDynamic_id();
    }

    private View open(Class<? extends Activity> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().visible().get().getWindow().getDecorView();
    }

    /** The feed row that shows text. */
    private View row(View root, String text) {
        waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private SweetCircleDetailResponse detail(String id) {
        return callAs(SweetCircleDetailResponse.class, me, "/feed/dynamic/detail", "dynamic_id", id);
    }

    private static void clickInDialog(int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void feedShowsMomentsAndLikeReachesServer() {
        String id = post(poster, "hello garden");
        View root = open(SweetCircleListActivity.class, new Intent());
        row(root, "hello garden").findViewById(R.id.sweet_circle_list_item_love).performClick();
        waitFor(() -> detail(id).getData().getZanflg() == 1);
        // a second tap on the liked heart takes the like back
        settle();
        row(root, "hello garden").findViewById(R.id.sweet_circle_list_item_love).performClick();
        waitFor(() -> detail(id).getData().getZanflg() == 0);
    }

    @Test
    public void detailModeLoadsOneMoment() {
        post(poster, "first");
        String id = post(poster, "second one");
        View root = open(SweetCircleListActivity.class, new Intent().putExtra("isDetail", true).putExtra("dynamic_id", id));
        waitFor(() -> findText(root, "second one") != null);
        assertNull(findText(root, "first"));
    }

    @Test
    public void deleteMineAndBlockPoster() {
        String mine = post(me, "my own");
        post(poster, "from poster");
        View root = open(SweetCircleListActivity.class, new Intent());

        row(root, "my own").findViewById(R.id.sweet_circle_list_item_option).performClick();
        clickInDialog(R.id.dialog_sweet_circle_item_options_delete);
        clickInDialog(R.id.dialog_positive_button);
        waitFor(() -> detail(mine).getResult() != 1 && findText(root, "my own") == null);

        row(root, "from poster").findViewById(R.id.sweet_circle_list_item_option).performClick();
        clickInDialog(R.id.dialog_sweet_circle_item_options_noun);
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.dialog_positive_button);
        waitFor(() -> !confirm.isShowing());
        View again = open(SweetCircleListActivity.class, new Intent());
        waitFor(() -> findText(again, "花园动态") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(findText(again, "from poster"));
    }

    @Test
    public void giftToMomentSpendsCoinsOrOpensRecharge() {
        post(poster, "gift me");
        Activity a = Robolectric.buildActivity(SweetCircleListActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        row(root, "gift me").findViewById(R.id.sweet_circle_list_item_gift).performClick();
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        GiftDialog.GiftItemClickListener pick = ReflectionHelpers.getField(dialog, "listener");

        pick.sendGift("2", 1, 10, "棒棒糖", false);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                && RechargeDialogActivity.class.getName().equals(shadowOf(a).getNextStartedActivity().getComponent().getClassName()));
        assertEquals(0, poster.diamonds);

        me.coins = 100;
        pick.sendGift("2", 3, 10, "棒棒糖", false);
        waitFor(() -> poster.diamonds == 30);
        assertEquals(70, me.coins);
    }

    @Test
    public void notificationsListMyLikedMoments() {
        String id = post(me, "liked by poster");
        post(me, "nobody cares");
        assertEquals(1, callAs(SweetCircleDetailResponse.class, poster, "/feed/social/zan", "dynamic_id", id).getResult());
        Activity a = Robolectric.buildActivity(SweetCircleMsgActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.sweet_circle_msg_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.sweet_circle_msg_list_item_img).performClick();
        assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("dynamic_id"));
    }
}
