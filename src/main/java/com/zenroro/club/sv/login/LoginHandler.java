/*
 * Repeats a pre-login attempt every 30 seconds while the user is not logged in and the activity it
 * was built with still exists. Calling scheduleCheck starts the loop, and each handled message
 * schedules the next one.
 */
package com.zenroro.club.sv.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.LoginManager;

import java.lang.ref.WeakReference;

public class LoginHandler extends Handler {

	/**
	 * Held weakly so that a pending delayed message does not keep a finished activity reachable.
	 */
	private WeakReference<Activity> activityRef;
	private int checkIntervalMillis = 30 * 1000;
	
	public LoginHandler(Activity activity) {
		super();
		this.activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Activity activity = activityRef.get();
		// Returning here without rescheduling ends the loop, and being logged in ends it the same
		// way.
		if (activity == null)
			return;
		if (UserSession.getInstance().isLoggedIn())
			return;
		checkSession();
		scheduleCheck();
	}

    public void scheduleCheck() {
        sendEmptyMessageDelayed(1, checkIntervalMillis);
    }
	
	private void checkSession() {
		LoginManager.getInstance().preLogin();
	}
}
