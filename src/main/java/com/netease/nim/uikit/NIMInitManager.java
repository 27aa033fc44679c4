/*
 * Singleton that watches the IM SDK's online status and, when the account is kicked out or
 * forbidden, ends the session. init(true) registers the observer and init(false) removes it. On
 * either status the observer takes the application's current activity and shows a non-cancelable
 * dialog, with one message for a kickout and another for a forbidden account. OK logs out, calls
 * AppManager.finishAbove with the activity, opens LoginActivity and finishes the activity. With no
 * usable activity the logout happens at once, with no dialog.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;

import java.lang.ref.WeakReference;

/** Watches the IM login: when the account is kicked out, tells the user and returns to login. */
public class NIMInitManager {
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    private final Observer<StatusCode> onlineStatus = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only these two statuses act; every other status change is ignored.
            if (code == StatusCode.KICKOUT || code == StatusCode.FORBIDDEN) {
                // A missing application instance or current activity gives a null referent, which
                // sends showKickOutDialog down its logout-only path.
                Activity top = LoveClubApplication.getInstance() == null ? null : LoveClubApplication.getInstance().getCurrentActivity();
                showKickOutDialog(code == StatusCode.KICKOUT ? "你的帐号已在其他设备登录" : "帐号已被禁用", new WeakReference<>(top));
            }
        }
    };

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, register);
    }

    /** Shows msg; OK logs out and opens the login screen. */
    public void showKickOutDialog(String msg, WeakReference<Activity> activityRef) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        // An absent or finishing activity gets no dialog, but the logout still runs so the session
        // never stays live.
        if (activity == null || activity.isFinishing()) {
            LoginManager.getInstance().logout();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The logout comes first, so the session is closed before the screens are torn
                    // down and the login screen opens.
                    LoginManager.getInstance().logout();
                    AppManager.finishAbove(activity);
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                })
                .show();
    }
}
