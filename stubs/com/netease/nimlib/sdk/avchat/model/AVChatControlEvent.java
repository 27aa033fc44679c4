// Stand-in for the NetEase IM SDK (NIM): a control command (pause video, recording...) from the peer.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatControlEvent extends AVChatCommonEvent {
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, byte controlCommand) {
        super(chatId, account, AVChatEventType.CONTROL_NOTIFICATION);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
