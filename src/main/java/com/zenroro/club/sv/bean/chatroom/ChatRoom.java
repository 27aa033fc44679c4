package com.zenroro.club.sv.bean.chatroom;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class ChatRoom implements java.io.Serializable {
    /**
     * Read-only, and null when the JSON has no chatRoomid.
     */
    private String chatRoomid;

    public String getChatRoomid() {
        return chatRoomid;
    }
}
