package com.zenroro.club.sv.msg.config.preference;

import android.content.Context;

import com.zenroro.club.sv.msg.AppContext;

/** Whether IM messages raise system notifications (on unless the user turned them off). */
public class NotificationPreferences {

    /**
     * Returns true until false is written under "notification_enabled" in the file "nim_notify".
     */
    public static boolean isNotificationEnabled() {
        return AppContext.getContext().getSharedPreferences("nim_notify", Context.MODE_PRIVATE)
                .getBoolean("notification_enabled", true);
    }
}
