/*
 * Finds the name of the running process. It first matches this pid against the activity manager's
 * list of running processes. If that finds nothing, it falls back to Application.getProcessName on
 * API 28 and above, and otherwise returns null.
 */
package com.netease.nim.uikit.common.util.sys;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Facts about the running process. */
public class SystemUtil {

    /** Name of this process (the package name for the main process), or null. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        // Below API 28 a process missing from the list yields null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }
}
