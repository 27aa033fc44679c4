package com.zenroro.club.sv.msg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.msg.ImTestSupport;
import com.zenroro.club.sv.msg.state.MsgCounterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.ApiServer;
import appserver.ApiStore;

/** IM-1: the message tab lists recent conversations with their unread counts and opens a chat. */
@RunWith(RobolectricTestRunner.class)
public class SessionListFragmentTest {
    private ApiServer server;
    private ApiStore.User me, peer;

    @Before
    public void setUp() {
        server = ImTestSupport.startServer();
        me = ImTestSupport.user(server, "Tom", 1, 100);
        peer = ImTestSupport.user(server, "Lily", 2, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int unread = -1;

    /** A text from the peer's phone, as the IM server hands it to this device. */
    private void peerSends(String text) {
        IMMessage m = MessageBuilder.createTextMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, text);
        m.setFromAccount(String.valueOf(peer.uid));
        NimHub.deliver(m);
    }

    @Test
    public void recentChatsShowUnreadCountsAndOpenTheChat() {
        ImTestSupport.login(server, me);
        peerSends("hi");
        peerSends("are you there?");
        MsgCounterManager.getInstance().addListener(c -> unread = c.getCount());
        SharedPrefs.of(RuntimeEnvironment.getApplication(), "user").put("user_privacy", true);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", HomeActivity.TAB_MSG);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ListView list = a.findViewById(R.id.recent_contacts_list);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_number_tip)).getText().toString());
        assertEquals(2, unread);

        // a new message while the list shows: the row and the tab's counter follow
        peerSends("hello?");
        assertTrue(ImTestSupport.waitFor(() -> unread == 3));

        // my reply is the last message now: the chat still carries the contact's name
        NimHub.send(MessageBuilder.createTextMessage(String.valueOf(peer.uid), SessionTypeEnum.P2P, "yes"));
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), next.getStringExtra("account"));
        assertEquals("Lily", next.getStringExtra("nickName"));
    }
}
