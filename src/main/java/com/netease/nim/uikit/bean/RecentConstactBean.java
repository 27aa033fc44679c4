/*
 * Pairs an IM SDK RecentContact with an int message type.
 */
package com.netease.nim.uikit.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentConstactBean {

    private RecentContact recentContact;

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public static final int MESSAGE_TYPE_SYSTEM  = 0;
    public static final int MESSAGE_TYPE_LIKE = 1;

    /**
     * Defaults to 0, which equals MESSAGE_TYPE_SYSTEM, so a bean whose type is never set reads as
     * a system message; the setter accepts any int.
     */
    private int messageType;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
