package com.zenroro.club.sv.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.live.LiveTestEnv;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.session.RoomManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.ApiStore;
import appserver.LiveArea;

/** ROOM-1, ROOM-3..5, GIFT-1: a viewer in a live room. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewerTest {
    private final LiveTestEnv env = new LiveTestEnv();
    private ApiStore.User anchor;
    private ApiStore.User viewer;
    private RoomPlayerNewActivity room;

    @Before
    public void setUp() throws Exception {
        anchor = env.anchorOnAir("alice");
        viewer = env.login(env.user("bob", 100));
        JSONObject hall = env.call(viewer, "/live/home/livelist");
        HallMasterData data = new Gson().fromJson(hall.getJSONObject("data").getJSONArray("list").getJSONObject(0).toString(), HallMasterData.class);
        Bundle b = new Bundle();
        b.putSerializable("hall_master_data", data);
        room = Robolectric.buildActivity(RoomPlayerNewActivity.class, new Intent().putExtra("hall_master_bundle", b)).setup().get();
        LiveTestEnv.waitFor(() -> env.call(viewer, "/live/room/onlinelist", "roomid", String.valueOf(anchor.uid)).toString().contains("bob"));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** The room's chat as the server keeps it. */
    @SuppressWarnings("unchecked")
    private String chat() {
        return ((java.util.Map<Integer, LiveArea.Room>) env.store.data.get(LiveArea.ROOMS)).get(anchor.uid).chat.toString();
    }

    @Test
    public void chatMessageReachesTheRoom() {
        room.sendBarrage(RoomManager.getInstance().getChatRoomId(), "hello room");
        LiveTestEnv.waitFor(() -> chat().contains("hello room"));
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
        assertTrue(!chat().contains("still here"));
    }
}
