// Stand-in for the NetEase IM SDK (NIM): builds outgoing messages from the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {
    private static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType) {
        IMMessage m = new IMMessage(sessionId, type, msgType);
        m.setFromAccount(NimHub.account);
        return m;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage m = create(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        IMMessage m = create(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment a = new ImageAttachment();
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName);
        m.setAttachment(a);
        return m;
    }

    /** A voice message: the recorded file and its length in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        IMMessage m = create(sessionId, sessionType, MsgTypeEnum.audio);
        AudioAttachment a = new AudioAttachment();
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDuration(duration);
        m.setAttachment(a);
        return m;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        IMMessage m = create(sessionId, sessionType, MsgTypeEnum.custom);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        IMMessage m = message.copyInto(create(sessionId, sessionType, message.getMsgType()));
        m.setUuid(UUID.randomUUID().toString().replace("-", ""));
        m.setSessionId(sessionId);
        m.setFromAccount(NimHub.account);
        m.setTime(System.currentTimeMillis());
        return m;
    }

    /** An anchor for history queries: no content, only session and time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessage m = create(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }
}
