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
        verified.extra.put("approve_state", 1);
        verified.extra.put("approve_video", server.baseUrl() + "/v.mp4");
        user(server, "plain", 2, false);
        user(server, "me", 1, true);

        NewSpeedChatActivity a = Robolectric.buildActivity(NewSpeedChatActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, "verified") != null);
        assertNull(findText(root, "plain"));

        findText(root, "verified").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(verified.uid, next.getIntExtra("touid", 0));
    }
}
