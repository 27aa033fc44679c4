// Stand-in for the NetEase IM SDK (NIM): kinds of call signalling event.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    UNKNOWN, CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY, PEER_HANG_UP,
    CALLEE_ONLINE_CLIENT_ACK_AGREE, CALLEE_ONLINE_CLIENT_ACK_REJECT, CONTROL_NOTIFICATION
}
