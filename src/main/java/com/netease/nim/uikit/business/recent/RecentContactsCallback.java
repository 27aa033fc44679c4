package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** What the host of the recent-contacts list decides: opening a session, digests, the unread total. */
public interface RecentContactsCallback {
    /**
     * Called after each full query of the store, once the list has been sorted and redrawn.
     */
    void onRecentContactsLoaded();

    /**
     * Receives the sum of every session's unread count after each refresh, including 0 when
     * nothing is unread.
     */
    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** The row text for an attachment message, or null for the default. */
    String getDigestOfAttachment(MsgAttachment attachment);

    /** The row text for a tip message, or null for the default. */
    String getDigestOfTipMsg(RecentContact recent);
}
