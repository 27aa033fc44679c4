/*
 * Queues one download request and returns the id that DownloadManager.enqueue gives it.
 */
package com.zenroro.club.sv.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Downloads a new version of the app with the system download manager (notification shows progress). */
public class AppUpdater {

    public static long startDownload(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The notification stays visible while downloading and after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as title plus ".apk" in the app's external Downloads folder; for example, title
        // "v2" gives v2.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        // The package mime type lets the finished file be opened as an installable app.
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return dm.enqueue(request);
    }
}
