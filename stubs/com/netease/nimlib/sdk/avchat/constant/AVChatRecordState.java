// Stand-in for the NetEase IM SDK (NIM): how a call ended, as shown by its call record.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
