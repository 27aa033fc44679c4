// Stand-in for the NetEase IM SDK (NIM): entering, leaving and messaging chat rooms kept by the in-memory hub.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatRoomService {
    /**
     * This stub ignores retryCount, which the SDK uses to retry entering the room.
     */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return NimHub.enterRoom(data);
    }

    public void exitChatRoom(String roomId) {
        NimHub.exitRoom(roomId);
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
        return NimHub.sendRoom(msg);
    }

    public int getEnterErrorCode(String roomId) {
        return NimHub.enterError(roomId);
    }
}
