// Stand-in for the NetEase IM SDK (NIM): a message as one account's store holds it. Sender and receiver each keep
// their own copy (same uuid), with their own direction and states.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class IMMessage implements Serializable {
    protected String uuid = UUID.randomUUID().toString().replace("-", "");
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected String fromAccount;
    protected String fromNick;
    protected MsgTypeEnum msgType = MsgTypeEnum.text;
    protected MsgDirectionEnum direct = MsgDirectionEnum.Out;
    protected MsgStatusEnum status = MsgStatusEnum.sending;
    protected AttachStatusEnum attachStatus = AttachStatusEnum.def;
    protected String content;
    protected long time = System.currentTimeMillis();
    protected MsgAttachment attachment;
    protected CustomMessageConfig config;
    protected Map<String, Object> remoteExtension;
    protected Map<String, Object> localExtension;
    protected String pushContent;
    protected NIMAntiSpamOption antiSpamOption;
    protected boolean remoteRead;

    public IMMessage() {
    }

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /** Copies every field into m (the uuid too); used for the receiver's copy and for forwarding. */
    public <M extends IMMessage> M copyInto(M m) {
        m.uuid = uuid; m.sessionId = sessionId; m.sessionType = sessionType; m.fromAccount = fromAccount; m.fromNick = fromNick;
        m.msgType = msgType; m.direct = direct; m.status = status; m.attachStatus = attachStatus;
        m.content = content; m.time = time; m.attachment = attachment; m.config = config;
        m.remoteExtension = remoteExtension; m.localExtension = localExtension; m.pushContent = pushContent;
        m.antiSpamOption = antiSpamOption;
        return m;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.uuid);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        this.antiSpamOption = option;
    }

    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    public boolean isRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }
}
