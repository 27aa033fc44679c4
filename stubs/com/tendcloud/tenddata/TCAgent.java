// Stand-in for the TalkingData analytics SDK (not served): analytics calls are no-ops.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {
    public static boolean LOG_ON = false;

    private TCAgent() {
    }

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
