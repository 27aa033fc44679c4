// Stand-in for the NetEase IM SDK (NIM): registers observers of chat room messages, link state and kick-outs.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NimHub.observe(NimHub.ROOM_RECEIVE, observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        NimHub.observe(NimHub.ROOM_STATUS, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        NimHub.observe(NimHub.ROOM_KICK, observer, register);
    }
}
