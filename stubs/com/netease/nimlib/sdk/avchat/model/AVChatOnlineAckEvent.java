// Stand-in for the NetEase IM SDK (NIM): the call was answered on another client of the same account.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final byte clientType;

    public AVChatOnlineAckEvent(long chatId, String account, AVChatEventType event, byte clientType) {
        super(chatId, account, event);
        this.clientType = clientType;
    }

    public byte getClientType() {
        return clientType;
    }
}
