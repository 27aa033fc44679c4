/*
 * Decides whether the app is alive in two stages. isAppAlive first looks for a running process
 * whose name equals the package name. isTaskRunning then looks for a task whose top or base
 * activity belongs to that package. Only then is the final answer left to
 * AppManager.hasHomeActivity. A failure in either stage gives false.
 */
package com.zenroro.club.sv.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.LoveClubApplication;

import java.util.List;

public class AppUtils {

    public static boolean isAppAlive(Context context, String packageName) {

        try {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

            // Each process name is compared for exact equality, so a secondary process such as
            // "pkg:remote" does not count as the package.
            for (int index = 0; index < appProcessInfos.size(); index++) {

                if (appProcessInfos.get(index).processName.equals(packageName)) {

                    Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                    Log.d("GetuiIntentService","isAppAlive----:" + "true");

                    // 判断首页是否存在
                    return isTaskRunning(context, packageName);
                }
            }

            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 首页是否在栈中
     */
    public static boolean isTaskRunning(Context context, String packageName) {
        // 获取正在运行的任务, 最多100个
        try {
            ActivityManager am = (android.app.ActivityManager) context
                    .getSystemService(android.content.Context.ACTIVITY_SERVICE);
            // Only the first 100 tasks are examined; a matching task beyond that is not seen.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

            for (ActivityManager.RunningTaskInfo info : list) {
                // The first task whose top or base activity is in the package decides the answer;
                // later tasks are not checked.
                if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                    Log.d("GetuiIntentService","isHomeActivityAlive----:" + "true");
                    Log.i("NotificationLaunch", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                    return AppManager.hasHomeActivity();
                }
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the second dot-separated part, for example "love" from "com.zenroro.club". A name
     * without a dot throws ArrayIndexOutOfBoundsException.
     */
    public static String getPackageSegment() {
        // split takes a regex, hence the escaped dot; "com.zenroro.club" becomes ["com",
        // "zenroro", "club"], and index 1 is "zenroro".
        String[] packageNames = LoveClubApplication.getInstance().getPackageName().split("\\.");
        return packageNames[1];
    }
}
