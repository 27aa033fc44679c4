// Stand-in for the NetEase IM SDK (NIM): roles of a chat room member.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN, GUEST, NORMAL, CREATOR, ADMIN, LIMITED
}
