package com.zenroro.club.sv.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.king.view.giftsurfaceview.json.PointListCache;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RoomAuthServer;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.gift.utils.GiftResources;
import com.zenroro.club.sv.gift.download.GiftDownloadService;
import com.zenroro.club.sv.live.LiveTestEnv;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.LiveEndUserDialog;
import com.zenroro.club.sv.room.view.ManageListDialog;
import com.zenroro.club.sv.room.view.RoomHeartLayout;
import com.zenroro.club.sv.room.view.UserTipsDialog;
import com.zenroro.club.sv.room.view.gift.GiftConfirmDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyDialog;
import com.zenroro.club.sv.room.view.main.RoomVerticalViewPager;
import com.zenroro.club.sv.room.view.redbag.RedBagListDialog;
import com.zenroro.club.sv.room.view.redbag.RedBagResultDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import appserver.ApiStore;
import appserver.LiveArea;

/** ROOM-1..5, ROOM-7..9, ROOM-11, GIFT-1, GIFT-2, GIFT-6: a viewer in a live room. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewerTest {
    private final LiveTestEnv env = new LiveTestEnv();
    private ApiStore.User anchor;
    private ApiStore.User viewer;
    private RoomPlayerNewActivity room;
    private org.robolectric.android.controller.ActivityController<RoomPlayerNewActivity> roomScreen;

    @Before
    public void setUp() throws Exception {
        RTCMediaStreamingManager.init(RuntimeEnvironment.getApplication(), 0); // as the app's start does (initSdks)
        MobileDataConsent.consented = false; // a new run has not agreed to play on mobile data yet
        anchor = env.anchorOnAir("alice");
        viewer = env.login(env.user("bob", 100));
        JSONObject hall = env.call(viewer, "/live/home/livelist");
        HallMasterData data = new Gson().fromJson(hall.getJSONObject("data").getJSONArray("list").getJSONObject(0).toString(), HallMasterData.class);
        Bundle b = new Bundle();
        b.putSerializable("hall_master_data", data);
        roomScreen = Robolectric.buildActivity(RoomPlayerNewActivity.class, new Intent().putExtra("hall_master_bundle", b)).setup();
        room = roomScreen.get();
        LiveTestEnv.waitFor(() -> env.call(viewer, "/live/room/onlinelist", "roomid", String.valueOf(anchor.uid)).toString().contains("bob"));
    }

    /** The prompt that the room's first frame brings up on mobile data, or null. */
    private static CommonDialog mobileDataPrompt() {
        CommonDialog d = ScreenTestSupport.showing(CommonDialog.class);
        return d != null && ScreenTestSupport.texts(d.getWindow().getDecorView()).contains("非WIFI") ? d : null;
    }

    @After
    public void tearDown() {
        RoomManager.getInstance().setFloatingView(null); // no floating window left over for the next test
        env.stop();
    }

    /** The room as the server keeps it. */
    @SuppressWarnings("unchecked")
    private LiveArea.Room liveRoom() {
        return ((java.util.Map<Integer, LiveArea.Room>) env.store.data.get(LiveArea.ROOMS)).get(anchor.uid);
    }

    /** The room's chat as the server keeps it. */
    private String roomChat() {
        return liveRoom().chat.toString();
    }

    @Test
    public void chatMessageReachesTheRoom() {
        room.sendBarrage(RoomManager.getInstance().getChatRoomId(), "hello room");
        LiveTestEnv.waitFor(() -> roomChat().contains("hello room"));
    }

    @Test
    public void giftSpendsCoinsAndLowBalanceOpensRecharge() {
        room.sendGift(RoomManager.getInstance().getChatRoomId(), String.valueOf(anchor.uid), 2, 3, "lollipop", false);
        LiveTestEnv.waitFor(() -> anchor.diamonds == 30);
        assertEquals(70, viewer.coins);
        room.sendGift(RoomManager.getInstance().getChatRoomId(), String.valueOf(anchor.uid), 46, 1, "castle", false);
        LiveTestEnv.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null
                && shadowOf(room).peekNextStartedActivity().getComponent().getClassName().endsWith("RechargeDialogActivity"));
        assertEquals(70, viewer.coins);
    }

    @Test
    public void paidBarrageCostsACoinAndLikesAreCounted() throws Exception {
        room.sendGiftBarrage(RoomManager.getInstance().getChatRoomId(), "look at me");
        LiveTestEnv.waitFor(() -> viewer.coins == 99);
        room.sendLike(String.valueOf(anchor.uid), RoomManager.getInstance().getChatRoomId());
        LiveTestEnv.waitFor(() -> env.call(viewer, "/live/room/user_chatroom_info", "roomid", String.valueOf(anchor.uid))
                .optJSONObject("data").optInt("historyLikeNum") == 1);
    }

    @Test
    public void mutedViewerCannotChat() {
        assertEquals(1, env.call(anchor, "/live/chat/banChat", "roomid", String.valueOf(anchor.uid), "tuid", String.valueOf(viewer.uid)).optInt("result"));
        room.sendBarrage(RoomManager.getInstance().getChatRoomId(), "still here");
        LiveTestEnv.waitFor(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!roomChat().contains("still here"));
    }

    /** The chat lines of the room's overlay as they show. */
    private String chat() {
        View list = room.findViewById(R.id.room_main_msg_list);
        ScreenTestSupport.layout(list);
        return ScreenTestSupport.texts(list);
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenTestSupport.layout(p.getContentView());
        return p.getContentView();
    }

    /** The view of that id showing that text in the tree, or null. */
    private static View shown(View root, int id, String text) {
        if (root.getId() == id && text.contentEquals(((TextView) root).getText())) return root;
        if (!(root instanceof ViewGroup)) return null;
        View found = null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount() && found == null; i++) found = shown(((ViewGroup) root).getChildAt(i), id, text);
        return found;
    }

    @Test
    public void entryLineNamesTheViewer() {
        LiveTestEnv.waitFor(() -> chat().contains("bob  进入房间"));
        assertEquals("alice", ((TextView) room.findViewById(R.id.room_main_anchor_name)).getText().toString());
        assertFalse(chat().contains("null"));
    }

    @Test
    public void messageTypedInTheInputShowsWithSenderAndText() {
        room.findViewById(R.id.room_main_chat).performClick();
        View input = popup();
        // 弹幕 turned on hints the barrage's price once the server's tip has come (each tap turns it on or off); off again for a chat line
        LiveTestEnv.waitFor(() -> {
            input.findViewById(R.id.live_danmu_ico).performClick();
            return "弹幕1金币/条".contentEquals(((TextView) input.findViewById(R.id.live_conversation_send_input)).getHint());
        });
        input.findViewById(R.id.live_danmu_ico).performClick();
        ((TextView) input.findViewById(R.id.live_conversation_send_input)).setText("hello room");
        input.findViewById(R.id.live_conversation_send_btn).performClick();
        LiveTestEnv.waitFor(() -> chat().contains("bob: hello room"));
        assertTrue(roomChat().contains("hello room"));
        assertFalse(room.isFinishing());
    }

    /** ROOM-2: on a phone, each of the viewer's lines sent a second apart comes into the chat's view, with the level badge before the name on its line. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ownLinesSentOneByOneFollowInTheChatWithTheBadgeBeforeTheName() {
        android.support.v7.widget.RecyclerView list = room.findViewById(R.id.room_main_msg_list);
        View[] line = new View[1];
        for (int i = 1; i <= 8; i++) { // more than the list holds
            room.findViewById(R.id.room_main_chat).performClick();
            View input = popup();
            ((TextView) input.findViewById(R.id.live_conversation_send_input)).setText("m" + i);
            input.findViewById(R.id.live_conversation_send_btn).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            String text = "bob: m" + i;
            // the newest line, laid out, lies inside the list's visible bounds
            LiveTestEnv.waitFor(() -> {
                line[0] = null;
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView tv = list.getChildAt(c).findViewById(R.id.room_msg_item_text);
                    if (tv != null && tv.getText().toString().contains(text)) line[0] = list.getChildAt(c);
                }
                return line[0] != null && !list.isLayoutRequested() && line[0].getTop() >= 0 && line[0].getBottom() <= list.getHeight();
            });
        }
        // the level badge stands left of the name, on the name's line
        TextView tv = line[0].findViewById(R.id.room_msg_item_text);
        View badge = line[0].findViewById(R.id.room_msg_item_cost_level);
        assertTrue(badge.isShown() && badge.getWidth() > 0);
        int[] at = new int[2];
        tv.getLocationInWindow(at);
        int name = tv.getText().toString().indexOf("bob");
        android.text.Layout layout = tv.getLayout();
        int row = layout.getLineForOffset(name);
        float nameX = at[0] + tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(name);
        int rowTop = at[1] + tv.getTotalPaddingTop() + layout.getLineTop(row);
        int rowBottom = at[1] + tv.getTotalPaddingTop() + layout.getLineBottom(row);
        badge.getLocationInWindow(at);
        assertTrue(at[1] < rowBottom && at[1] + badge.getHeight() > rowTop);
        assertTrue(at[0] + badge.getWidth() <= nameX);
    }

    /** ROOM-1, ROOM-4: another viewer's paid barrage flies across this room's barrage row; their plain line shows only in the chat. */
    @Test
    public void othersBarrageFliesAcrossTheRoomAndTheirPlainLineOnlyInTheChat() {
        StringBuilder flown = new StringBuilder(); // each barrage as it enters a row: it flies out again within seconds
        ViewGroup.OnHierarchyChangeListener seen = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.append(ScreenTestSupport.texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        ((ViewGroup) room.findViewById(R.id.room_barrage_container1)).setOnHierarchyChangeListener(seen);
        ((ViewGroup) room.findViewById(R.id.room_barrage_container2)).setOnHierarchyChangeListener(seen);
        ApiStore.User carl = env.user("carl", 10);
        assertEquals(1, env.call(carl, "/live/chat/sendMsg", "roomid", String.valueOf(anchor.uid), "msg", "hi all").optInt("result"));
        assertEquals(1, env.call(carl, "/live/gift/sendBarrage", "roomid", String.valueOf(anchor.uid), "msg", "look up").optInt("result"));
        LiveTestEnv.waitFor(() -> flown.toString().contains("look up") && chat().contains("carl: hi all"));
        assertFalse(flown.toString().contains("hi all"));
    }

    @Test
    public void likeButtonCountsOnTheServerAndFloatsAHeart() {
        room.findViewById(R.id.room_main_like).performClick();
        assertEquals(1, ((RoomHeartLayout) room.findViewById(R.id.room_main_heart)).getChildCount());
        LiveTestEnv.waitFor(() -> env.call(viewer, "/live/room/user_chatroom_info", "roomid", String.valueOf(anchor.uid))
                .optJSONObject("data").optInt("historyLikeNum") == 1);
    }

    @Test
    public void giftPopupShowsBalanceSendsChosenCountAndSendsTooDearToRecharge() {
        viewer.diamonds = 37; // 积分 in the wallet
        View gifts = sendFromGiftPanel("100", R.id.gift_select_num9, "3", "棒棒糖");
        LiveTestEnv.waitFor(() -> anchor.diamonds == 30 && chat().contains("棒棒糖3"));
        assertEquals(70, viewer.coins);
        LiveTestEnv.waitFor(() -> "70".contentEquals(((TextView) gifts.findViewById(R.id.live_gold_num)).getText()));
        assertEquals("37", ((TextView) gifts.findViewById(R.id.live_score_num)).getText().toString());
        ((View) shown(gifts, R.id.gift_name, "城堡").getParent()).performClick();
        assertNotNull(ScreenTestSupport.started(room, RechargeDialogActivity.class));
        assertEquals(70, viewer.coins);
    }

    /** GIFT-2: 玫瑰 ×188 chosen in the gift panel's count picker starts the number effect with the gift's picture and the 188 points;
     *  the rose's cell on a phone shows its picture, small enough that the page's two rows of cells fit in it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void roseTimes188FromTheGiftPanelStartsTheNumberEffect() throws Exception {
        viewer.coins = 3000;
        View gifts = sendFromGiftPanel("3000", R.id.gift_select_num3, "188", "玫瑰");
        View cell = (View) shown(gifts, R.id.gift_name, "玫瑰").getParent();
        ImageView icon = cell.findViewById(R.id.gift_icon);
        LiveTestEnv.waitFor(() -> {
            ScreenTestSupport.layout(gifts);
            return icon.getDrawable() != null;
        });
        assertTrue(icon.getHeight() > 0 && 2 * cell.getHeight() <= ((View) cell.getParent()).getHeight()); // the page's two rows fit in it
        ViewGroup effect = room.findViewById(R.id.room_gift_num_effect);
        LiveTestEnv.waitFor(() -> effect.getChildCount() == 1);
        assertEquals(2812, viewer.coins);
        View surface = effect.getChildAt(0); // the renderer's stand-in keeps what it is given
        java.lang.reflect.Field bitmap = surface.getClass().getDeclaredField("bitmap"), points = surface.getClass().getDeclaredField("points");
        bitmap.setAccessible(true);
        points.setAccessible(true);
        assertNotNull(bitmap.get(surface));
        assertNotNull(points.get(surface));
        assertEquals(PointListCache.getCachedPoints(PointListCache.assetPathFor(188)), points.get(surface));
    }

    /** Opens the room's gift panel, waits for its balance (coins), picks a count in its count picker (which then shows
     *  count), taps the gift named gift and confirms; returns the panel. */
    private View sendFromGiftPanel(String coins, int countItem, String count, String gift) {
        room.findViewById(R.id.room_main_gift).performClick();
        View gifts = popup();
        LiveTestEnv.waitFor(() -> coins.contentEquals(((TextView) gifts.findViewById(R.id.live_gold_num)).getText())
                && ((ViewPager) gifts.findViewById(R.id.live_gift_pager)).getAdapter() != null);
        gifts.findViewById(R.id.live_flower_bottom_num).performClick();
        popup().findViewById(countItem).performClick();
        assertEquals(count, ((TextView) gifts.findViewById(R.id.live_flower_bottom_num)).getText().toString());
        ScreenTestSupport.layout(gifts);
        ((View) shown(gifts, R.id.gift_name, gift).getParent()).performClick();
        ScreenTestSupport.showing(GiftConfirmDialog.class).findViewById(R.id.dialog_gift_tips_btn).performClick();
        return gifts;
    }

    /** who's line, sent through the server, reaches the viewer through the room's chat (ROOM-1: others' lines show);
     *  a tap on the name in it opens who's card. */
    private UserTipsDialog cardFrom(ApiStore.User who) {
        assertEquals(1, env.call(who, "/live/chat/sendMsg", "roomid", String.valueOf(anchor.uid), "msg", "hi all").optInt("result"));
        String line = who.nickname + ": hi all";
        LiveTestEnv.waitFor(() -> chat().contains(line));
        ViewGroup list = room.findViewById(R.id.room_main_msg_list);
        TextView name = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.room_msg_item_text);
            if (tv != null && tv.getText().toString().contains(line)) name = tv;
        }
        ((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
        return ScreenTestSupport.showing(UserTipsDialog.class);
    }

    /** ROOM-7: @TA on a user's card opens the room's input holding "@name "; the anchor's name label stays. */
    @Test
    public void atOnAUsersCardOpensTheInputWithTheirName() {
        cardFrom(env.user("carl", 0)).findViewById(R.id.live_user_ata).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("@carl ", ((TextView) popup().findViewById(R.id.live_conversation_send_input)).getText().toString());
        assertEquals("alice", ((TextView) room.findViewById(R.id.room_main_anchor_name)).getText().toString());
    }

    /** ROOM-13: an admin viewer opens another user's card from a chat line and mutes them there. */
    @Test
    public void adminViewerMutesAUserFromTheirCard() {
        assertEquals(1, env.call(anchor, "/live/admin/set", "roomid", String.valueOf(anchor.uid), "target_uid", String.valueOf(viewer.uid)).optInt("result"));
        ApiStore.User carl = env.user("carl", 0);
        UserTipsDialog card = cardFrom(carl);
        assertEquals(View.GONE, card.findViewById(R.id.live_user_manage).getVisibility()); // until the card's answer names an admin
        LiveTestEnv.waitFor(() -> card.findViewById(R.id.live_user_manage).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.live_user_manage).performClick();
        ManageListDialog manage = ScreenTestSupport.showing(ManageListDialog.class);
        assertEquals("禁言15分钟", ((TextView) manage.findViewById(R.id.live_manage_gag_15)).getText().toString());
        manage.findViewById(R.id.live_manage_gag_15).performClick();
        LiveTestEnv.waitFor(() -> liveRoom().muted.contains(carl.uid));
    }

    /** The room screen's video view gets its surface, as once drawn on a device. */
    private static void showVideo(RoomPlayerNewActivity screen) {
        TextureView video = (TextureView) ((ViewGroup) screen.findViewById(R.id.room_player_texture_view_parent)).getChildAt(0);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
    }

    @Test
    public void swipingUpOpensTheNextLiveRoom() {
        // the stream starts under the running loading animation
        showVideo(room);
        Animatable loading = (Animatable) ((ImageView) room.findViewById(R.id.room_video_loading_img_anim)).getDrawable();
        assertTrue(loading.isRunning());
        LiveTestEnv.waitFor(() -> mobileDataPrompt() != null);
        mobileDataPrompt().findViewById(R.id.dialog_negative_button).performClick();
        ApiStore.User carl = env.anchorOnAir("carl");
        ((RoomVerticalViewPager) room.findViewById(R.id.room_player_view_pager)).setCurrentItem(2, false);
        LiveTestEnv.waitFor(() -> String.valueOf(carl.uid).equals(RoomManager.getInstance().getRoomId())
                && "carl".contentEquals(((TextView) room.findViewById(R.id.room_main_anchor_name)).getText()));
        LiveTestEnv.waitFor(() -> env.call(viewer, "/live/room/onlinelist", "roomid", String.valueOf(carl.uid)).toString().contains("bob"));
        assertFalse(room.isFinishing());
        // carl's stream loads under the animation; its first frame asks once, and confirmed it plays
        assertTrue(loading.isRunning());
        LiveTestEnv.waitFor(() -> mobileDataPrompt() != null);
        ScreenTestSupport.settle();
        mobileDataPrompt().findViewById(R.id.dialog_positive_button).performClick();
        assertNull(mobileDataPrompt());
        assertTrue(KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying());
        assertFalse(loading.isRunning());
    }

    /** A field of the player stand-in: what it plays and where it draws. */
    private static Object playerField(String name) throws Exception {
        java.lang.reflect.Field f = com.ksyun.media.player.KSYMediaPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(KSYFloatingPlayer.getInstance().getMediaPlayer());
    }

    /** ROOM-11: closed, the room plays on in the floating window after its screen is gone; back in it from the window, Back ends the stream. */
    @Test
    public void closedRoomPlaysOnInTheFloatingWindowUntilLeftByBack() throws Exception {
        showVideo(room);
        LiveTestEnv.waitFor(() -> mobileDataPrompt() != null);
        mobileDataPrompt().findViewById(R.id.dialog_positive_button).performClick();
        Object stream = playerField("dataSource");
        assertEquals(RoomManager.getInstance().getPullStream(), stream);
        room.findViewById(R.id.room_main_close).performClick();
        assertTrue(room.isFinishing());
        KSYFloatingWindowView window = RoomManager.getInstance().getFloatingWindow();
        TextureView windowVideo = window.findViewById(R.id.room_floating_window_player_view);
        windowVideo.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        roomScreen.pause().stop().destroy();
        ScreenTestSupport.settle();
        assertTrue(KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying());
        assertEquals(stream, playerField("dataSource"));
        assertTrue(window.getPlaySurface() != null && window.getPlaySurface() == playerField("surface"));
        // a tap on the window opens the room again; Back leaves it, and nothing plays any more
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = ScreenTestSupport.awaitStarted(room, RoomPlayerNewActivity.class);
        assertFalse(RoomManager.getInstance().isFloatingWindow());
        org.robolectric.android.controller.ActivityController<RoomPlayerNewActivity> again = Robolectric.buildActivity(RoomPlayerNewActivity.class, back).setup();
        showVideo(again.get());
        ScreenTestSupport.settle();
        assertTrue(KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying());
        again.get().onBackPressed();
        again.pause().stop().destroy();
        ScreenTestSupport.settle();
        assertFalse(KSYFloatingPlayer.getInstance().getMediaPlayer() != null && KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying());
    }

    /** ROOM-11, ROOM-3: back in the room from the floating window, a swipe to the next room joins that room's chat. */
    @Test
    public void backFromTheFloatingWindowASwipeJoinsTheNextRoomsChat() {
        showVideo(room);
        room.findViewById(R.id.room_main_close).performClick();
        KSYFloatingWindowView window = RoomManager.getInstance().getFloatingWindow();
        roomScreen.pause().stop().destroy();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        RoomPlayerNewActivity again = Robolectric.buildActivity(RoomPlayerNewActivity.class, ScreenTestSupport.awaitStarted(room, RoomPlayerNewActivity.class)).setup().get();
        ApiStore.User carl = env.anchorOnAir("carl");
        ((RoomVerticalViewPager) again.findViewById(R.id.room_player_view_pager)).setCurrentItem(2, false);
        LiveTestEnv.waitFor(() -> String.valueOf(carl.uid).equals(RoomManager.getInstance().getRoomId()));
        assertEquals(1, env.call(env.user("dave", 10), "/live/chat/sendMsg", "roomid", String.valueOf(carl.uid), "msg", "hi bob").optInt("result"));
        View list = again.findViewById(R.id.room_main_msg_list);
        LiveTestEnv.waitFor(() -> {
            ScreenTestSupport.layout(list);
            return ScreenTestSupport.texts(list).contains("dave: hi bob");
        });
    }

    private void askForLinkMic() {
        room.findViewById(R.id.room_main_menu).performClick();
        ScreenTestSupport.showing(LianMaiApplyDialog.class).findViewById(R.id.dialog_lianmai_apply_btn).performClick();
        LiveTestEnv.waitFor(() -> ScreenTestSupport.dialogText().contains("正在等待主播同意"));
    }

    @Test
    public void linkMicAskedFromTheMenuJoinsTheConferenceOnceTheAnchorAgreesAndLeavesItWhenTheLinkEnds() throws Exception {
        RoomAuthServer auth = new RoomAuthServer(0);
        System.setProperty("rtc.auth.host", auth.host());
        try {
            askForLinkMic();
            assertEquals(1, env.call(anchor, "/live/linkmic/agree", "tuid", String.valueOf(viewer.uid)).optInt("result"));
            LiveTestEnv.waitFor(() -> room.getPlayerLayout().isConferenceActive());
            // the anchor ends the link (224): the viewer leaves the RTC room and keeps watching
            assertEquals(1, env.call(anchor, "/live/linkmic/deny", "tuid", String.valueOf(viewer.uid)).optInt("result"));
            LiveTestEnv.waitFor(() -> !room.getPlayerLayout().isConferenceActive());
            // the stream comes back: on mobile data its first frame asks first; confirmed, it plays without its loading animation
            LiveTestEnv.waitFor(() -> mobileDataPrompt() != null);
            mobileDataPrompt().findViewById(R.id.dialog_positive_button).performClick();
            assertTrue(KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying());
            assertEquals(View.GONE, room.getPlayerLayout().findViewById(R.id.room_video_loading_img_anim_layout).getVisibility());
            assertFalse(room.isFinishing());
        } finally {
            auth.stop();
        }
    }

    /** ROOM-8: a denied request is shown and the room stays open. */
    @Test
    public void deniedLinkMicKeepsTheRoomOpen() {
        askForLinkMic();
        assertEquals(1, env.call(anchor, "/live/linkmic/deny", "tuid", String.valueOf(viewer.uid)).optInt("result"));
        LiveTestEnv.waitFor(() -> { // the stream restarts too, so its mobile-data prompt may come on top
            LianMaiApplyDialog d = ScreenTestSupport.showing(LianMaiApplyDialog.class);
            return d != null && ScreenTestSupport.texts(d.getWindow().getDecorView()).contains("主播未同意你的连麦");
        });
        assertFalse(room.isFinishing());
    }

    /** ROOM-7: following the anchor from the anchor's card hides the overlay's follow button. */
    @Test
    public void followingTheAnchorFromTheCardHidesTheFollowButton() {
        LiveTestEnv.waitFor(() -> room.findViewById(R.id.room_main_follow).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.room_main_anchor_icon).performClick();
        ScreenTestSupport.showing(UserTipsDialog.class).findViewById(R.id.live_user_follow).performClick();
        LiveTestEnv.waitFor(() -> room.findViewById(R.id.room_main_follow).getVisibility() == View.GONE);
        assertTrue(env.store.followsOf(viewer.uid).contains(anchor.uid));
    }

    /** ROOM-12: the anchor stops while the viewer watches: the end card says so with the anchor's name, and its 关注 follows them. */
    @Test
    public void anchorStoppingShowsTheEndCardWhoseFollowFollowsTheAnchor() {
        LiveTestEnv.waitFor(() -> chat().contains("bob  进入房间")); // in the chat room
        assertEquals(1, env.call(anchor, "/live/room/on_wheat").optInt("result"));
        LiveTestEnv.waitFor(() -> ScreenTestSupport.showing(LiveEndUserDialog.class) != null);
        LiveEndUserDialog card = ScreenTestSupport.showing(LiveEndUserDialog.class);
        assertTrue(ScreenTestSupport.texts(card.getWindow().getDecorView()).contains("直播已结束|"));
        assertEquals("alice", ((TextView) card.findViewById(R.id.dialog_live_end_nickname)).getText().toString());
        card.findViewById(R.id.dialog_live_end_follow).performClick();
        LiveTestEnv.waitFor(() -> card.findViewById(R.id.dialog_live_end_follow).getVisibility() == View.GONE);
        assertTrue(env.store.followsOf(viewer.uid).contains(anchor.uid));
    }

    /** GIFT-1: the backpack page shows each gift of the backpack once. */
    @Test
    public void backpackShowsEachGiftOnce() {
        viewer.extra.put("backpack", new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of("46", 1)));
        room.findViewById(R.id.room_main_gift).performClick();
        View gifts = popup();
        gifts.findViewById(R.id.live_backpack_menu).performClick();
        View pager = gifts.findViewById(R.id.live_backpack_pager);
        LiveTestEnv.waitFor(() -> {
            ScreenTestSupport.layout(gifts);
            return ScreenTestSupport.texts(pager).contains("城堡");
        });
        assertEquals("×1|城堡|", ScreenTestSupport.texts(pager));
    }

    /** GIFT-2: a lucky gift that fills the lucky pool shows the win banner and line; a box gift drops a box. */
    @Test
    public void luckyAndBoxGiftsShowTheirEffects() {
        room.sendGift(RoomManager.getInstance().getChatRoomId(), String.valueOf(anchor.uid), 3, 5, "幸运星", false);
        LiveTestEnv.waitFor(() -> room.findViewById(R.id.room_win_tips).getVisibility() == View.VISIBLE && chat().contains("中奖啦！50"));
        assertEquals("送出 幸运星×5 中奖啦，获得 50 能量", ((TextView) room.findViewById(R.id.room_win_tips)).getText().toString());
        assertEquals(100, viewer.coins);
        room.sendGift(RoomManager.getInstance().getChatRoomId(), String.valueOf(anchor.uid), 4, 1, "宝箱", false);
        LiveTestEnv.waitFor(() -> chat().contains("直播间出现了宝箱"));
    }

    /**
     * GIFT-2: another viewer's box gift drops a box in the room; tapped, it opens once for a share of its coins, told in the chat.
     * The box shows its image, closed and then opening; a swipe to another room takes the room's boxes away.
     */
    @Test
    public void othersBoxGiftDropsABoxThatOpensOnceForCoins() {
        ApiStore.User carl = env.user("carl", 200);
        assertEquals(1, env.call(carl, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "4", "giftNum", "1").optInt("result"));
        ViewGroup boxes = room.findViewById(R.id.room_box_layout);
        LiveTestEnv.waitFor(() -> boxes.getChildCount() == 1 && room.findViewById(R.id.room_main_box).getVisibility() == View.VISIBLE);
        View box = boxes.getChildAt(0);
        assertEquals(R.drawable.room_box_waiting, shadowOf(((ImageView) box).getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals(R.drawable.room_box_opening, shadowOf(((ImageView) box).getDrawable()).getCreatedFromResId());
        LiveTestEnv.waitFor(() -> viewer.coins == 120 && chat().contains("bob: 开宝箱获得20金币"));
        box.performClick();
        LiveTestEnv.waitFor(() -> "你已经开过这个宝箱了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(120, viewer.coins);
        ApiStore.User dave = env.anchorOnAir("dave");
        assertEquals(1, env.call(carl, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "4", "giftNum", "1").optInt("result"));
        LiveTestEnv.waitFor(() -> boxes.getChildCount() > 0 && boxes.getChildAt(0) != box);
        ((RoomVerticalViewPager) room.findViewById(R.id.room_player_view_pager)).setCurrentItem(2, false);
        LiveTestEnv.waitFor(() -> String.valueOf(dave.uid).equals(RoomManager.getInstance().getRoomId())
                && "dave".contentEquals(((TextView) room.findViewById(R.id.room_main_anchor_name)).getText()));
        assertEquals(0, boxes.getChildCount());
        assertEquals(View.GONE, room.findViewById(R.id.room_main_box).getVisibility());
    }

    /** GIFT-2: another viewer's announced gift reaches this room's chat and gift marquee through the chat room; on a phone both stay small once the gift's picture has come. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void othersAnnouncedGiftShowsInTheChatAndMarquee() {
        ApiStore.User carl = env.user("carl", 1000);
        assertEquals(1, env.call(carl, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "46", "giftNum", "1").optInt("result"));
        View marquee = room.findViewById(R.id.room_marquee_send_gift_layout);
        // the marquee plays once and hides itself, before the chat's 2 s pacing may bring the line
        LiveTestEnv.waitFor(() -> ScreenTestSupport.texts(marquee).contains("carl 送给 alice 城堡×1"));
        // on the phone, once the gift's picture has come, the marquee stays a strip over the room and its icon small
        ImageView icon = marquee.findViewById(R.id.room_marquee_send_gift_icon);
        LiveTestEnv.waitFor(() -> icon.getDrawable() != null && !marquee.isLayoutRequested());
        float dp = room.getResources().getDisplayMetrics().density;
        assertTrue(icon.getHeight() <= 24 * dp && marquee.getHeight() < 100 * dp);
        LiveTestEnv.waitFor(() -> chat().contains("carl: 城堡1"));
        // and the chat's gift line, scrolled to, is one short line with a small picture
        android.support.v7.widget.RecyclerView list = room.findViewById(R.id.room_main_msg_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View[] line = new View[1];
        LiveTestEnv.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView img = list.getChildAt(i).findViewById(R.id.room_msg_item_img);
                if (img != null && img.getDrawable() != null) line[0] = list.getChildAt(i);
            }
            return line[0] != null && !list.isLayoutRequested();
        });
        assertTrue(line[0].findViewById(R.id.room_msg_item_img).getHeight() <= 24 * dp && line[0].getHeight() < 100 * dp);
    }

    /** GIFT-2: another viewer's castle, whose effect the app's start had downloaded, plays the castle's sound in the room. */
    @Test
    public void othersCastleGiftStartsItsSound() throws Exception {
        // the app's start: StartActivity hands /cfg/initCfg's big gifts to GiftResources, and Android runs the download service it starts
        PayProportionResponse cfg = new Gson().fromJson(env.call(viewer, "/cfg/initCfg").toString(), PayProportionResponse.class);
        GiftResources.downloadGifts(RuntimeEnvironment.getApplication(), cfg.getData().getBiggift());
        Robolectric.buildService(GiftDownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        LiveTestEnv.waitFor(() -> GiftResources.getGiftUri(46, room) != null);
        // the castle's sound decodes as a device would (an asset's descriptor is named by its place in the package) and tells when it plays
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor fd = room.getAssets().openFd("music/castle.wav"); // left open: its close fails under Robolectric on Java 17 (java.io not opened)
        ShadowMediaPlayer.MediaInfo castle = new ShadowMediaPlayer.MediaInfo(500, 0);
        java.util.concurrent.atomic.AtomicBoolean played = new java.util.concurrent.atomic.AtomicBoolean();
        castle.scheduleEventAtOffset(1, (player, shadow) -> played.set(player.isPlaying())); // its first millisecond plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()), castle);
        ApiStore.User carl = env.user("carl", 1000);
        assertEquals(1, env.call(carl, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "46", "giftNum", "1").optInt("result"));
        LiveTestEnv.waitFor(played::get);
    }

    /** The red packet list (of so many packets) that a tap on the chat's red packet line opens, laid out with its first row. */
    private View redPacketRow(int packets) {
        ViewGroup list = room.findViewById(R.id.room_main_msg_list);
        ScreenTestSupport.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.room_msg_item_text);
            if (tv != null && tv.getText().toString().contains("有人发了红包")) {
                ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
                break;
            }
        }
        View window = ScreenTestSupport.showing(RedBagListDialog.class).getWindow().getDecorView();
        ViewPager pager = window.findViewById(R.id.dialog_red_bag_viewpager);
        LiveTestEnv.waitFor(() -> pager.getChildCount() == packets);
        ScreenTestSupport.layout(window);
        return pager.getChildAt(0);
    }

    /** GIFT-6, ROOM-9: another viewer's red packet is announced in the room's chat; its line opens the list, whose row's 抢 button grabs it once its wait is over; then a second one, once its task is done. */
    @Test
    public void othersRedPacketIsAnnouncedInTheChatAndGrabbedFromTheList() throws Exception {
        ApiStore.User carl = env.user("carl", 500);
        assertEquals(1, env.call(carl, "/live/redbag/send", "roomid", String.valueOf(anchor.uid), "priceid", "1", "taskid", "0").optInt("result"));
        LiveTestEnv.waitFor(() -> chat().contains("有人发了红包"));
        View row = redPacketRow(1); // still waiting: the button counts down
        View button = row.findViewById(R.id.dialog_red_bag_item_btn);
        assertTrue(button.findViewById(R.id.dialog_red_bag_item_timer).isShown());
        assertFalse(row.findViewById(R.id.dialog_red_bag_item_snatch).isShown());
        ScreenTestSupport.showing(RedBagListDialog.class).findViewById(R.id.dialog_red_bag_close).performClick();
        java.lang.reflect.Field created = Class.forName("appserver.GiftArea$Shares").getDeclaredField("created");
        created.setAccessible(true);
        for (Object bag : (java.util.List<?>) env.store.data.get("live.redbags")) created.setLong(bag, 0); // its wait is over
        row = redPacketRow(1);
        button = row.findViewById(R.id.dialog_red_bag_item_btn);
        TextView label = button.findViewById(R.id.dialog_red_bag_item_snatch);
        assertTrue(label.isShown() && button.getHeight() > 0);
        assertEquals("抢", label.getText().toString());
        assertFalse(row.findViewById(R.id.dialog_red_bag_item_snatched).isShown());
        button.performClick();
        LiveTestEnv.waitFor(() -> viewer.coins == 120 && ScreenTestSupport.showing(RedBagResultDialog.class) != null);
        row = redPacketRow(1); // grabbed: the button and its label are gone, the grabbed marker shows
        assertFalse(row.findViewById(R.id.dialog_red_bag_item_btn).isShown() || row.findViewById(R.id.dialog_red_bag_item_snatch).isShown());
        assertTrue(row.findViewById(R.id.dialog_red_bag_item_snatched).isShown() && row.findViewById(R.id.dialog_red_bag_item_snatched).getHeight() > 0);
        ScreenTestSupport.showing(RedBagListDialog.class).findViewById(R.id.dialog_red_bag_close).performClick();
        // a second packet, eve's, asks its takers to follow the anchor: it comes first, ahead of the grabbed one
        ApiStore.User eve = env.user("eve", 500);
        assertEquals(1, env.call(eve, "/live/redbag/send", "roomid", String.valueOf(anchor.uid), "priceid", "1", "taskid", "1").optInt("result"));
        for (Object bag : (java.util.List<?>) env.store.data.get("live.redbags")) created.setLong(bag, 0);
        row = redPacketRow(2);
        assertEquals("关注主播", ((TextView) row.findViewById(R.id.dialog_red_bag_item_tips)).getText().toString());
        button = row.findViewById(R.id.dialog_red_bag_item_btn);
        assertTrue(button.findViewById(R.id.dialog_red_bag_item_snatch).isShown() && button.getHeight() > 0);
        button.performClick(); // not following yet: the server says so and the list stays
        LiveTestEnv.waitFor(() -> "关注主播后才能抢".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(120, viewer.coins);
        ScreenTestSupport.showing(RedBagListDialog.class).findViewById(R.id.dialog_red_bag_close).performClick();
        room.findViewById(R.id.room_main_anchor_icon).performClick();
        ScreenTestSupport.showing(UserTipsDialog.class).findViewById(R.id.live_user_follow).performClick();
        LiveTestEnv.waitFor(() -> env.store.followsOf(viewer.uid).contains(anchor.uid));
        row = redPacketRow(2);
        row.findViewById(R.id.dialog_red_bag_item_btn).performClick();
        LiveTestEnv.waitFor(() -> viewer.coins == 140 && ScreenTestSupport.showing(RedBagListDialog.class) == null);
    }

    /** A text line of the viewer's to the room's chat room, as sent: failed when the viewer is not in that chat room. */
    private static ChatRoomMessage lineToChat(String chatRoom) {
        ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoom, "still here?");
        NIMClient.getService(ChatRoomService.class).sendMessage(m, false);
        return m;
    }

    @Test
    public void leavingTheRoomLeavesTheChatRoomItEntered() {
        String chatRoom = RoomManager.getInstance().getRoomId();
        LiveTestEnv.waitFor(() -> lineToChat(chatRoom).getStatus() == MsgStatusEnum.success);
        ChatRoomHandler.getInstance().exitChatRoom(); // as a room screen's exitRoom does
        assertEquals(MsgStatusEnum.fail, lineToChat(chatRoom).getStatus());
    }
}
