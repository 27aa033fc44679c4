/*
 * Pairs an IM SDK recent-contact object with an unread count, and both can be read and replaced
 * through their getters and setters.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class EasyChatRecentContact implements java.io.Serializable {
    /**
     * This is the fully qualified SDK type, not the nested RecentContact below; serializing this
     * bean writes this object too, so it must be serializable or null.
     */
    private com.netease.nimlib.sdk.msg.model.RecentContact recentContact;
    private int unReadCount;

    public com.netease.nimlib.sdk.msg.model.RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(com.netease.nimlib.sdk.msg.model.RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * A separate type that shares the SDK's simple name; the outer getter and setter never use it,
     * and it has only getters.
     */
    public static class RecentContact implements java.io.Serializable {
        private String contactId;
        private String sessionType;

        public String getContactId() {
            return contactId;
        }

        public String getSessionType() {
            return sessionType;
        }
    }
}
