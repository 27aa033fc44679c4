/*
 * Wraps the system DownloadManager to fetch an update package. enqueueDownload submits a request
 * and returns the download id. Callers later pass that id to getDownloadStatus to poll the state
 * and to getDownloadedUri to find the finished file. One lazily created instance per process holds
 * the manager.
 */
package com.zenroro.club.sv.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 版本更新下载Helper
 */
public class DownloadManagerHolder {

    /**
     * Created by the first getInstance call and reused afterwards, so the Context passed to any
     * later call is ignored.
     */
    private static DownloadManagerHolder instance;

    private DownloadManager downloadManager;

    private Context context;

    private DownloadManagerHolder(Context context) {
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the application context is kept, so holding this singleton does not pin the
        // Activity that created it.
        this.context = context.getApplicationContext();
    }

    public static DownloadManagerHolder getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManagerHolder(context);
        return instance;
    }

    /**
     * The returned id is the key every other method here expects; keep it for as long as the
     * download needs tracking.
     */
    public long enqueueDownload(String url, String title, String description) {

        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));

        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);
        // No system notification is shown, so progress is only visible through getDownloadStatus
        // or the downloads list.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedOverRoaming(false);

        // 显示在系统的download下载列表中
        request.setVisibleInDownloadsUi(true);

        // 相对于下载文件夹
        request.setDestinationInExternalPublicDir("/Download/", "app_loveclub.apk");

        request.setTitle(title);
        request.setDescription(description);

        // 将下载请求加入下载队列
        return downloadManager.enqueue(request);
    }


    /**
     * 根据返回的downloadId获取下载文件的Uri
     */
    public Uri getDownloadedUri(long downloadId) {

        // Only meaningful once getDownloadStatus reports a finished download for the same id.
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 获取下载文件的状态, 查询不到时返回-1
     */
    public int getDownloadStatus(long downloadId) {

        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);

        if (cursor != null) {
            try {
                // An unknown or removed id yields an empty cursor, so the method falls through to
                // -1.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // Runs even after the early return above, so the cursor is closed on every path.
                cursor.close();
            }
        }

        return -1;

    }

}
