/*
 * Forwards lifecycle events to two analytics SDKs: activity resume and pause go to MobclickAgent
 * only, while page start and end go to both TCAgent and MobclickAgent.
 */
package com.zenroro.club.sv.utils.tracking;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/** Reports screens and pages to the analytics services. */
public class ActivityTracker {

    public static void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * Each call should be matched by onPagePause with the same page name so that both SDKs can
     * close the page.
     */
    public static void onPageResume(Context context, String page) {
        TCAgent.onPageStart(context, page);
        MobclickAgent.onPageStart(page);
    }

    public static void onPagePause(Context context, String page) {
        TCAgent.onPageEnd(context, page);
        MobclickAgent.onPageEnd(page);
    }
}
