package com.netease.nim.uikit.avchatkit.config;

import android.app.Activity;
import android.content.Context;

/** What the call screens need from the app: the screen to return to, the notification icon, logout. */
public class AVChatOptions {
    /** The screen a call notification opens when no call screen is up. */
    public Class<? extends Activity> entranceActivity;
    /**
     * Drawable resource of the call notification's icon.
     */
    public int notificationIconRes;

    /** Called when the account was logged out elsewhere during a call. */
    public void logout(Context context) {
    }
}
