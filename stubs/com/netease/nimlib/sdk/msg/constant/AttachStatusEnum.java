// Stand-in for the NetEase IM SDK (NIM): upload/download states of a message's attachment.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
