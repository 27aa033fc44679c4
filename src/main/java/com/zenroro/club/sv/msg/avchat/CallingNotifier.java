/*
 * Posts and cancels two status-bar notices for calls on one channel. Each notice has a fixed id,
 * so posting it again replaces it and switching it off cancels it. Both public toggles go through
 * show, which uses the account set earlier as the title; with no account set, the title is empty.
 * Tapping either notice brings the call screen forward.
 */
package com.zenroro.club.sv.msg.avchat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.shenyu.club.R;

/**
 * Status bar notices of a call: "in a call" while the call screen is in the background, and a
 * missed-call notice. Tapping the calling notice returns to the call screen.
 */
public class CallingNotifier {
    private static final String CHANNEL = "avchat";
    /**
     * These ids are also the PendingIntent request codes, so the two notices keep separate
     * intents.
     */
    private static final int CALLING_ID = 0x2101, MISSED_ID = 0x2102;

    private final Context context;
    private final NotificationManager manager;
    private String account;

    public CallingNotifier(Context context) {
        // Keeps the application context, so the notifier holds no activity.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions the builder below is created without
        // a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.im_call_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCallingActive(boolean active) {
        show(CALLING_ID, active, R.string.im_calling_notice);
    }

    public void setMissCallActive(boolean active) {
        show(MISSED_ID, active, R.string.im_missed_call_notice);
    }

    private void show(int id, boolean active, int text) {
        // Without the notification service every call does nothing.
        if (manager == null) return;
        if (!active) {
            manager.cancel(id);
            return;
        }
        Intent intent = new Intent(context, AVChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        // The missed-call notice clears itself when tapped. The calling notice is ongoing, so the
        // user cannot swipe it away.
        b.setSmallIcon(R.drawable.im_call_notify_icon).setContentTitle(account == null ? "" : account)
                .setContentText(context.getString(text)).setContentIntent(pi).setAutoCancel(id == MISSED_ID)
                .setOngoing(id == CALLING_ID);
        manager.notify(id, b.build());
    }
}
