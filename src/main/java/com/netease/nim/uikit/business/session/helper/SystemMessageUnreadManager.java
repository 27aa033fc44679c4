package com.netease.nim.uikit.business.session.helper;

/** The unread count of the system/stranger messages, shown as a badge beside the sessions. */
public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager INSTANCE = new SystemMessageUnreadManager();
    /**
     * Volatile, so a count set on one thread is seen by the next read on another; a set replaces
     * it, never adds to it.
     */
    private volatile int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return INSTANCE;
    }

    public int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    public void setSysMsgUnreadCount(int count) {
        sysMsgUnreadCount = count;
    }
}
