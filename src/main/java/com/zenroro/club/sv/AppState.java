/*
 * Lifecycle callbacks, registered by the application, that keep AppManager in step: each resume
 * pushes the activity and makes it current, and each destroy removes it. Creating HomeActivity
 * starts the real-name check. Static counters record lifecycle events for the whole process, and
 * the pause and resume counts decide whether the app is in the foreground.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.auth.LoginManager;

import java.lang.ref.WeakReference;

public class AppState implements Application.ActivityLifecycleCallbacks {
	
	private static int startCount = 0;
	
	private static int stopCount = 0;
	
	private static int resumeCount = 0;
	
	private static int pauseCount = 0;
	
	private static int destroyCount = 0;
	
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    if (activity instanceof HomeActivity){
            // 开始实名认证检测
            LoginManager.getInstance().startRealNameCheck();
        }
	}
	
	public void onActivityStarted(Activity activity) {
		startCount++;
	}
	
	public void onActivityResumed(Activity activity) {
		AppManager.pushActivity(new WeakReference<Activity>(activity));
		AppManager.setCurrentActivity(new WeakReference<>(activity));
		resumeCount++;
	}
	
	public void onActivityPaused(Activity activity) {
		pauseCount++;
	}
	
	public void onActivityStopped(Activity activity) {
		stopCount++;
		if (startCount > stopCount){
		}else{
		}
	}
	
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
	
	public void onActivityDestroyed(Activity activity) {
		AppManager.finishReference(new WeakReference<Activity>(activity));
		destroyCount++;
	}
	
	/**
	 * Example: two resumes and one pause give 2 > 1, so true; after the second pause, 2 > 2 is
	 * false.
	 */
	public static boolean isInForeground(){
		return resumeCount > pauseCount;
	}
}
