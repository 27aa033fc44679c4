package com.zenroro.club.sv.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's own push service that the Getui SDK runs in (PushManager.initialize). */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts this service after killing it, redelivering no intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered.
        return null;
    }
}
