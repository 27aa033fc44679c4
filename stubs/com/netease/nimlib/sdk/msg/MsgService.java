// Stand-in for the NetEase IM SDK (NIM): sending, storing and querying messages and recent contacts of the logged-in
// account; every call works on the in-memory hub (com.netease.nimlib.NimHub).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * The resend flag is ignored in this stub, so a retry takes the same NimHub.send path as a
     * first send; in the NIM SDK, true marks a resend of a message whose earlier send failed.
     */
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        return NimHub.send(msg);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return saveMessageToLocalEx(msg, notify, msg.getTime());
    }

    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage msg, boolean notify, long time) {
        msg.setTime(time);
        return NimHub.saveLocal(msg, notify);
    }

    public void updateIMMessageStatus(IMMessage msg) {
        NimHub.updateStored(msg);
    }

    /**
     * The thumb flag is ignored in this stub, and the same NimHub.download call runs either way;
     * in the NIM SDK, true downloads only the thumbnail, not the original file.
     */
    public AbortableFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        return NimHub.download(msg);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimHub.Future.done(NimHub.recents());
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimHub.byUuids(uuids);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return NimHub.Future.done(NimHub.history(anchor, direction == QueryDirectionEnum.QUERY_OLD, limit, asc));
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimHub.clearUnread(account, sessionType);
    }

    public int getTotalUnreadCount() {
        return NimHub.totalUnread();
    }

    public void deleteRecentContact(RecentContact recent) {
        NimHub.deleteRecent(recent);
    }

    public void deleteChattingHistory(IMMessage msg) {
        NimHub.deleteMessage(msg);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimHub.clearHistory(account, sessionType);
    }

    /** Messages of the chatting session are counted as read when they arrive. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimHub.chatting = account;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) NimHub.clearUnread(account, sessionType);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimHub.parser = parser;
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimHub.sendNotification(notification);
    }

    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg) {
        return NimHub.sendReceipt(sessionId, msg);
    }
}
