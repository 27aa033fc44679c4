// Stand-in for the NetEase IM SDK (NIM): turns the JSON of a custom attachment back into an attachment on delivery.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
