/*
 * Runs the random-match ("mission") flow under Robolectric against an ApiServer. setUp creates two
 * users, me and other, and grants camera, audio and storage permissions up front so no screen
 * stops at a permission prompt. Each test acts through the app's screens or directly on the server
 * with callAs as a chosen user, then polls with waitFor until the screen or the server catches up.
 * Missions are numbered in the order they are asked, so a test's first ask is "1" and its second
 * is "2". Read through get, a result of 1 means the user is still offered that mission, and 0
 * means the mission has been withdrawn or declined.
 */
package com.zenroro.club.sv.mission;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.shenyu.club.R;
import com.zenroro.club.sv.bean.http.MissionGetResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.mission.activity.MissionActivity;
import com.zenroro.club.sv.mission.support.MissionChecker;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import appserver.ApiServer;
import appserver.ApiStore;

/** MISSION-1/2: asking for a random match and leaving it; an incoming invitation shown on any screen, accepted or declined. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
    private ApiServer server;
    private ApiStore.User me, other;

    @Before
    public void setUp() {
        server = startServer();
        other = user(server, "other", 2, false);
        me = user(server, "me", 1, true);
        // Without these grants the match screen's media permission checks would block the apply
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches mission id from the server on behalf of u. The tests read the result field to see
     * whether u is still offered that mission.
     */
    private MissionGetResponse get(ApiStore.User u, String id) {
        return callAs(MissionGetResponse.class, u, "/social/mission/get", "id", id);
    }

    /** MISSION-1: while waiting, the count of users who received the invitation shows as their apps fetch it. */
    @Test
    public void askForAudioMatchThenLeave() {
        // Logs the IM client in as me with the token the server issued, so server pushes addressed
        // to me reach this app.
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(me.uid), String.valueOf(me.extra.get("token"))));
        SearchUserActivity host = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // MissionChecker holds the host only weakly and is expected to start MissionActivity from
        // it once the server answers. The test therefore waits for a started activity before
        // reading it.
        MissionChecker.requestMissionTips(new WeakReference<>(host));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), next.getComponent().getClassName());

        MissionActivity a = Robolectric.buildActivity(MissionActivity.class, next).setup().visible().get();
        assertNotNull(findText(a.getWindow().getDecorView(), "接通后按分钟计费"));
        // Picks video, then applies. The consent dialog may or may not appear, so the test taps it
        // only when it is showing.
        a.findViewById(R.id.mission_menu_video).performClick();
        a.findViewById(R.id.mission_apply_btn).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) consent.findViewById(R.id.dialog_positive_button).performClick();
        View connecting = a.findViewById(R.id.mission_connecting);
        waitFor(() -> connecting.getVisibility() == View.VISIBLE);
        TextView count = a.findViewById(R.id.mission_connecting_num);
        // The count starts at 0. The server fetch made next as other counts as one delivery, and
        // the screen must then show 1. The fetch also checks that other is offered mission 1 as
        // type 3.
        assertEquals("0", count.getText().toString());
        MissionGetResponse invite = get(other, "1");
        assertEquals(1, invite.getResult());
        assertEquals(3, invite.getData().getType());
        waitFor(() -> "1".equals(count.getText().toString()));

        // Closing the connecting view withdraws the ask: other's fetch of mission 1 must now
        // return 0.
        a.findViewById(R.id.mission_connecting_close).performClick();
        waitFor(() -> connecting.getVisibility() == View.GONE);
        assertEquals(0, get(other, "1").getResult());
    }

    @Test
    public void askingShowsTheInvitationOnTheOtherUsersScreenUntilWithdrawn() {
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(me.uid), String.valueOf(me.extra.get("token"))));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", "recommend")).setup().visible().get();
        // Other asks for a type 4 match directly on the server. The push to me must add the
        // incoming layout on the home screen, with text that names the asker.
        callAs(HttpBaseResponse.class, other, "/social/mission/ask", "type", "4");
        waitFor(() -> home.findViewById(R.id.mission_incoming_layout) != null);
        assertEquals("other邀请你视频聊天", ((TextView) home.findViewById(R.id.mission_incoming_content)).getText().toString());
        // Once other leaves, the incoming layout must be removed again.
        callAs(HttpBaseResponse.class, other, "/social/mission/leave");
        waitFor(() -> home.findViewById(R.id.mission_incoming_layout) == null);
    }

    @Test
    public void incomingInvitationAcceptOrDecline() {
        ApiStore.User third = user(server, "third", 1, false);
        callAs(HttpBaseResponse.class, other, "/social/mission/ask", "type", "4");
        SearchUserActivity host = Robolectric.buildActivity(SearchUserActivity.class).setup().visible().get();
        // This test has no IM login, so the host is made to fetch mission 1 directly instead of
        // waiting for a push.
        host.getOrCancelMissionInfo(1, true);
        waitFor(() -> host.findViewById(R.id.mission_incoming_layout) != null);
        assertEquals("other邀请你视频聊天", ((TextView) host.findViewById(R.id.mission_incoming_content)).getText().toString());
        host.findViewById(R.id.mission_incoming_accept).performClick();
        // Accepting is asynchronous. The test polls until a third user's apply for mission 1 is
        // refused with the accepted-by-someone-else message.
        waitFor(() -> callAs(HttpBaseResponse.class, third, "/social/mission/apply", "id", "1").getMsg().equals("已被其他人接受"));

        callAs(HttpBaseResponse.class, other, "/social/mission/ask", "type", "3");
        // The second ask becomes mission 2. Hanging up declines it for me only, and third is still
        // offered it.
        host.getOrCancelMissionInfo(2, true);
        waitFor(() -> host.findViewById(R.id.mission_incoming_layout) != null);
        host.findViewById(R.id.mission_incoming_hangup).performClick();
        waitFor(() -> get(me, "2").getResult() == 0);
        assertEquals(1, get(third, "2").getResult());
    }

    /** MISSION-2: an invitation still showing when its screen closes is declined. */
    @Test
    public void invitationShowingWhenTheScreenClosesIsDeclined() {
        callAs(HttpBaseResponse.class, other, "/social/mission/ask", "type", "3");
        ActivityController<SearchUserActivity> host = Robolectric.buildActivity(SearchUserActivity.class).setup().visible();
        host.get().getOrCancelMissionInfo(1, true);
        waitFor(() -> host.get().findViewById(R.id.mission_incoming_layout) != null);
        // Destroying the host while the invitation still shows must make the app decline mission 1
        // for me.
        host.pause().stop().destroy();
        waitFor(() -> get(me, "1").getResult() == 0);
    }
}
