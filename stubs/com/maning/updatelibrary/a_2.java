// Stand-in for MNUpdateAPK's InstallUtils (shrunk com.maning.updatelibrary.a_2; the code names it only so):
// downloads a file over HTTP to a path, reporting progress on the main thread; checks and asks for the right to
// install packages; starts the system installer.
// Shrunk names: static a(Context) with, a(Activity, cb) checkInstallPermission, b(Activity, cb)
// openInstallPermissionSetting, a(Activity, path, cb) installAPK; instance a(String) setApkUrl, b(String) setApkPath,
// a(cb) setCallBack, b() startDownload, a() the url that arrived while another download ran (taken once).
// Callbacks: a_3 download (a() start, a(total, current) progress, a(e) fail, a(path) complete, b() cancel),
// b_2 install (a() success, a(e) fail), c_2 install permission (a() granted, b() denied).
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

public class a_2 {
    public interface a_3 {
        void a();

        void a(long total, long current);

        void a(Exception e);

        void a(String path);

        void b();
    }

    public interface b_2 {
        void a();

        void a(Exception e);
    }

    public interface c_2 {
        void a();

        void b();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean downloading;
    private static String pendingUrl;

    private final Context context;
    private String apkUrl;
    private String apkPath;
    private a_3 callBack;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(String url) {
        apkUrl = url;
        return this;
    }

    public a_2 b(String path) {
        apkPath = path;
        return this;
    }

    public a_2 a(a_3 cb) {
        callBack = cb;
        return this;
    }

    /** The url asked for while another download ran; returned once. */
    public String a() {
        synchronized (a_2.class) {
            String url = pendingUrl;
            pendingUrl = null;
            return url;
        }
    }

    public void b() {
        synchronized (a_2.class) {
            if (downloading) {
                pendingUrl = apkUrl;
                return;
            }
            downloading = true;
        }
        final a_3 cb = callBack;
        if (cb != null) cb.a();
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
                        if (cb != null) MAIN.post(() -> cb.a(total, current));
                    }
                } finally {
                    conn.disconnect();
                }
                finish();
                if (cb != null) MAIN.post(() -> cb.a(out.getAbsolutePath()));
            } catch (final Exception e) {
                finish();
                if (cb != null) MAIN.post(() -> cb.a(e));
            }
        }, "apk-download").start();
    }

    private static synchronized void finish() {
        downloading = false;
    }

    private static boolean canInstall(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls();
    }

    public static void a(Activity activity, c_2 cb) {
        if (canInstall(activity)) cb.a();
        else cb.b();
    }

    /** Opens the system setting; when the app's screen shows again, reports whether the right was given. */
    public static void b(final Activity activity, final c_2 cb) {
        if (canInstall(activity)) {
            cb.a();
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != activity) return;
                app.unregisterActivityLifecycleCallbacks(this);
                a(activity, cb);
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

    public static void a(Activity activity, String path, b_2 cb) {
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            cb.a(new FileNotFoundException(String.valueOf(path)));
            return;
        }
        try {
            // This passes a file uri on every Android version, unlike InstallUtils, which uses a
            // FileProvider uri from Android 7. If the system refuses the uri, the exception goes
            // to cb.a(e).
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            cb.a();
        } catch (RuntimeException e) {
            cb.a(e);
        }
    }
}
