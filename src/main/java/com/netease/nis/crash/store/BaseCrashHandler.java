/*
 * Installs a crash handler that saves a report of each crash it does not ignore, then passes the
 * crash on to the handler that was installed before it. A report saved in one run is sent on the
 * next init and cleared only once the send succeeds. Subclasses decide which crashes to skip and
 * how a report reads.
 */
package com.netease.nis.crash.store;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.crash.HttpUtil;
import com.netease.nis.crash.Logger;

import java.net.URLEncoder;

/**
 * Catches uncaught exceptions: a crash that is not ignored is kept in CrashInfoStore and sent to
 * the report server (setting "nis.report.url") on the next init, then the previous handler runs.
 */
public abstract class BaseCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler found at init; it gets every crash after this one has saved its report.
     */
    private Thread.UncaughtExceptionHandler previous;

    public abstract boolean shouldIgnore(Throwable th);

    public abstract String buildReport(Throwable th);

    public void init(Context context) {
        // CrashInfoStore is given the context before its stored report is read.
        CrashInfoStore.getInstance(context);
        String pending = CrashInfoStore.getCrashInfo();
        if (!TextUtils.isEmpty(pending)) {
            // The report is URL-encoded and appended to the report address, which can be
            // overridden by the system property.
            HttpUtil.request(System.getProperty("nis.report.url", "http://127.0.0.1:8092/sn.gif?d=") + URLEncoder.encode(pending), new HttpUtil.Callback() {
                @Override
                public void onError(int code, String message) {
                    // On failure the report is kept, so the next init sends it again.
                    Logger.log("crash report failed:" + message);
                }

                @Override
                public void onSuccess(String message) {
                    CrashInfoStore.clearCrashInfo();
                }
            });
        }
        // The current default handler must be read before this handler is installed, or chaining
        // would call this handler instead of the earlier one.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        if (!shouldIgnore(th)) {
            // The report is only stored here, not sent, so nothing waits on the network while the
            // process is crashing.
            CrashInfoStore.setCrashInfo(buildReport(th));
        }
        if (previous != null) {
            previous.uncaughtException(thread, th);
        }
    }
}
