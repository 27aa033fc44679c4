/*
 * Checks the fast-chat screen, a vertical pager of video cards, against an ApiServer that is
 * started before each test and stopped after it. Each test seeds users through AppTestSupport,
 * sets profile extras and push settings through callAs, then builds NewSpeedChatActivity and waits
 * for the cards or the player. card climbs from a nickname's text to its page in the pager, and
 * the tests tap buttons on that page and read the started Intent. playing reads the activity's
 * private mediaPlayer field by reflection, so the tests can check playback across lifecycle
 * changes.
 */
package com.zenroro.club.sv.home.activity;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenroro.club.sv.my.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import appserver.ApiServer;
import appserver.ApiStore;

/** HOME-10: fast chat shows the video cards of users with a passed video verification; a card opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class NewSpeedChatTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardsOfVerifiedUsersOpenTheirProfile() {
        ApiStore.User verified = user(server, "verified", 2, false);
        // A passed verification state and a video URL make this user eligible for a card.
        verified.extra.put("approve_state", 1);
        verified.extra.put("approve_video", server.baseUrl() + "/v.mp4");
        callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, verified, "/pushsetting/set", "type", "9", "status", "0"); // video calls on
        // A user without these extras must get no card.
        user(server, "plain", 2, false);
        user(server, "me", 1, true);

        NewSpeedChatActivity a = Robolectric.buildActivity(NewSpeedChatActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, "verified") != null);
        assertNull(findText(root, "plain"));
        // the card offers the video call at its billed price
        String status = ((android.widget.TextView) card(root, "verified").findViewById(com.shenyu.club.R.id.new_speed_chat_item_status_content)).getText().toString();
        // The full status text is the assertion message, so a failure shows what the card
        // displayed.
        assertTrue(status, status.startsWith("(100"));

        // Tapping the nickname opens the profile for that user's uid.
        findText(root, "verified").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(verified.uid, next.getIntExtra("touid", 0));
    }

    /** A video that finishes preparing after the user left the screen stays still until the user comes back. */
    @Test
    public void videoPreparedAfterLeavingPlaysOnlyOnReturn() {
        // Two eligible users give the pager a second card to move to.
        for (String name : new String[]{"first", "second"}) {
            ApiStore.User u = user(server, name, 2, false);
            u.extra.put("approve_state", 1);
            u.extra.put("approve_video", server.baseUrl() + "/v.mp4");
            callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, u, "/pushsetting/set", "type", "9", "status", "0");
        }
        user(server, "me", 1, true);

        ActivityController<NewSpeedChatActivity> c = Robolectric.buildActivity(NewSpeedChatActivity.class).setup().visible();
        NewSpeedChatActivity a = c.get();
        waitFor(() -> playing(a));
        ((fr.castorflex.android.verticalviewpager.VerticalViewPager) a.findViewById(com.shenyu.club.R.id.new_speed_chat_view_pager)).setCurrentItem(1, false);
        // Pausing and stopping at once means the preparation finishes while the screen is not
        // visible.
        c.pause().stop(); // the next card's video is still preparing
        settle();
        // After settling, the prepared video must still be silent.
        assertFalse(playing(a));

        // Coming back through restart, start and resume has to start playback.
        c.restart().start().resume();
        waitFor(() -> playing(a));
    }

    /**
     * A missing player counts as not playing.
     */
    private static boolean playing(NewSpeedChatActivity a) {
        com.ksyun.media.player.KSYMediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        return player != null && player.isPlaying();
    }

    /** The card of this nickname (a page of the card pager). */
    private static View card(View root, String nickname) {
        View v = findText(root, nickname);
        while (!(v.getParent() instanceof fr.castorflex.android.verticalviewpager.VerticalViewPager)) v = (View) v.getParent();
        return v;
    }

    /** A card's status button calls the user by the call that the user's fast-chat switch allows, or enters the user's live room. */
    @Test
    public void cardStatusCallsOrEntersTheRoom() {
        // Camera and microphone permissions are granted before either call button is tapped.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ApiStore.User host = user(server, "host", 2, false);
        host.extra.put("approve_state", 1);
        host.extra.put("approve_video", server.baseUrl() + "/v.mp4");
        host.realName = 1;
        // realName is set before start_live, so the host is on air and its card should lead to the
        // live room.
        callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, host, "/live/anchor/start_live");
        ApiStore.User talker = user(server, "talker", 2, false);
        talker.extra.put("approve_state", 1);
        talker.extra.put("approve_video", server.baseUrl() + "/v.mp4");
        // Type 8 with status 0 turns on voice calls for this user.
        callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, talker, "/pushsetting/set", "type", "8", "status", "0"); // voice calls on
        user(server, "me", 1, true).coins = 1000;

        NewSpeedChatActivity a = Robolectric.buildActivity(NewSpeedChatActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, "talker") != null && findText(root, "host") != null);
        card(root, "talker").findViewById(com.shenyu.club.R.id.new_speed_chat_item_status).performClick();
        // The test peeks rather than takes, so the Intent stays queued for getNextStartedActivity
        // below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(com.zenroro.club.sv.msg.avchat.activity.AVChatActivity.class.getName(), call.getComponent().getClassName());
        // The voice-call switch makes the call an audio call.
        assertEquals(com.netease.nimlib.sdk.avchat.constant.AVChatType.AUDIO.getValue(), call.getIntExtra("KEY_CALL_TYPE", -1));

        card(root, "host").findViewById(com.shenyu.club.R.id.new_speed_chat_item_status).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(com.zenroro.club.sv.room.activity.RoomPlayerNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
