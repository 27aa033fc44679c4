// Stand-in for MNUpdateAPK's InstallUtils (com.maning.updatelibrary, JitPack only, not served): downloads a file
// over HTTP to a path, reporting progress on the main thread; checks and asks for the right to install packages;
// starts the system installer.
package com.maning.updatelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InstallUtils {
    public interface DownloadCallBack {
        void onStart();

        void onLoading(long total, long current);

        void onFail(Exception e);

        void onComplete(String path);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean downloading;
    private static String pendingUrl;

    private final Context context;
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    private InstallUtils(Context context) {
        this.context = context;
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public InstallUtils setApkPath(String path) {
        apkPath = path;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack cb) {
        callBack = cb;
        return this;
    }

    /** The url asked for while another download ran; returned once. */
    public String takePendingApkUrl() {
        synchronized (InstallUtils.class) {
            String url = pendingUrl;
            pendingUrl = null;
            return url;
        }
    }

    public void startDownload() {
        synchronized (InstallUtils.class) {
            if (downloading) {
                pendingUrl = apkUrl;
                return;
            }
            downloading = true;
        }
        final DownloadCallBack cb = callBack;
        if (cb != null) cb.onStart();
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                long total = conn.getContentLength();
                File out = new File(apkPath);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        if (cb != null) MAIN.post(() -> cb.onLoading(total, current));
                    }
                } finally {
                    conn.disconnect();
                }
                finish();
                if (cb != null) MAIN.post(() -> cb.onComplete(out.getAbsolutePath()));
            } catch (final Exception e) {
                finish();
                if (cb != null) MAIN.post(() -> cb.onFail(e));
            }
        }, "apk-download").start();
    }

    private static synchronized void finish() {
        downloading = false;
    }

    private static boolean canInstall(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls();
    }

    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack cb) {
        if (canInstall(activity)) cb.onGranted();
        else cb.onDenied();
    }

    /** Opens the system setting; when the app's screen shows again, reports whether the right was given. */
    public static void openInstallPermissionSetting(final Activity activity, final InstallPermissionCallBack cb) {
        if (canInstall(activity)) {
            cb.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != activity) return;
                app.unregisterActivityLifecycleCallbacks(this);
                checkInstallPermission(activity, cb);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void installAPK(Activity activity, String path, InstallCallBack cb) {
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            cb.onFail(new FileNotFoundException(String.valueOf(path)));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            cb.onSuccess();
        } catch (RuntimeException e) {
            cb.onFail(e);
        }
    }
}
