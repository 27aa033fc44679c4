/*
 * Shows the progress of a download already queued in the system DownloadManager, whose id is read
 * from shared preferences. Building the dialog registers a content observer on the downloads
 * provider. Its first change notification starts a one-second poll that queries the download and
 * posts bytes, total and status to progressHandler. The handler redraws the bar, opens the package
 * installer on success, and on failure either stops or closes depending on mode. dismiss, success
 * and a mode-3 failure all stop the poll and unregister the observer.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.update.DownloadManagerHolder;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadProgressDialog extends Dialog {
    private Context context;
    private Window window;
    private DisplayMetrics dm = null;
    private LinearLayout bottomLayout;
    private View bottomLine;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Button backrunButton;
    private TextView progressText;
    /**
     * Only 3 and 2 change setup: 3 hides the button bar and its divider, and 2 wires the cancel
     * and background buttons. The handler also keeps the dialog open after a failure when this is
     * 3.
     */
    private int mode;

    private DownloadChangeObserver observer;
    private long downloadId;
    private ScheduledExecutorService scheduler;
    /**
     * Set by the first onChange and cleared by stopPolling, so repeated change notifications
     * schedule at most one polling task.
     */
    private boolean polling;

    public DownloadProgressDialog(Context context, int mode) {
        super(context, R.style.msDialogTheme);
        this.mode = mode;
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_update_download);

        dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams =
                window.getAttributes();
        layoutParams.width = (int) ScreenUtils.screenWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        cancelButton = (Button) findViewById(R.id.dialog_update_download_cancel_button);
        backrunButton = (Button) findViewById(R.id.dialog_update_download_backrun_button);
        bottomLayout = (LinearLayout) findViewById(R.id.dialog_update_download_bottom);
        bottomLine = findViewById(R.id.dialog_update_download_bottom_line);
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_download_progress);
        progressText = (TextView) findViewById(R.id.dialog_update_download_progress_text);

        if (mode == 3) {
            bottomLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else if (mode == 2) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel deletes the download from DownloadManager by the stored id and then
                    // closes. The background button only closes, so the download is not removed.
                    DownloadManagerHolder.getInstance(context).getDownloadManager().remove(downloadId);
                    dismiss();
                }
            });
            backrunButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // The stored value must be a Long (UpdateDialog stores the id AppUpdater returns). The -1
        // default matches no download, so the progress never moves.
        downloadId = (Long) SharedPrefs.of(context, "version_sp").get("download_id", (long) (-1));

        // The observer's constructor also creates the scheduler that onChange uses, so it is built
        // before registration.
        observer = new DownloadChangeObserver();
        registerObserver();
    }

    @Override
    public void dismiss() {
        // Polling stops before the observer is removed and the window closes. The failure branch
        // for modes other than 3 gets this same cleanup by calling dismiss.
        stopPolling();
        unregisterObserver();
        super.dismiss();
    }

    private void refreshProgress() {
        AppLogger.getInstance().error("updateProgress");
        int[] bytesAndStatus = queryDownloadStatus(downloadId);
        // Runs on the scheduler thread. The message carries the result to the handler's thread:
        // what 1, arg1 bytes so far, arg2 total bytes, and obj the status boxed as Integer.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    private int[] queryDownloadStatus(long id) {
        // Returned unchanged when the cursor is empty. Status 0 is neither success nor failure,
        // and arg1 -1 fails the progress check, so the handler changes nothing.
        int[] bytesAndDlstatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = DownloadManagerHolder.getInstance(context).getDownloadManager() .query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndDlstatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndDlstatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndDlstatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is always closed.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndDlstatus;

    }

    private void registerObserver() {
        if (observer != null) {
            // Passing true also reports changes to descendant URIs under this one.
            context.getContentResolver() .registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
        }
    }

    private void unregisterObserver() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private void stopPolling() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        polling = false;
        if (progressHandler != null) {
            // Passing null drops every queued message and callback, so progress messages already
            // waiting are discarded.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * setupViews passes it to the observer. With no Looper argument it uses the constructing
     * thread's looper.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (((Integer) msg.obj).intValue() == DownloadManager.STATUS_SUCCESSFUL) {
                    progressBar.setProgress(100);
                    progressText.setText("正在下载:100%");
                    unregisterObserver();
                    stopPolling();
                    installApk();
                } else if (((Integer) msg.obj).intValue() == DownloadManager.STATUS_FAILED) {
                    // A forced update (mode 3) stays on screen with polling stopped; other modes close.
                    if (mode == 3) {
                        unregisterObserver();
                        stopPolling();
                        progressText.setText("下载失败");
                    } else {
                        dismiss();
                    }
                } else if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    // Floats avoid integer division, and the result is truncated. For example, 512
                    // of 2048 bytes gives 0.25 * 100 = 25. arg2 > 0 skips a zero or negative
                    // total.
                    int per = (int) (((float) msg.arg1 / msg.arg2) * 100);
                    progressBar.setProgress(per);
                    progressText.setText("正在下载:" + per + "%");
                }
            }
        }
    };

    /**
     * Hands the finished file to the package installer.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DownloadManagerHolder.getInstance(context).getDownloadedUri(downloadId), "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context. The read grant lets the installer
        // open the content URI the holder returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            refreshProgress();
        }
    };

    private class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // Change callbacks are dispatched through progressHandler, so onChange and the polling
            // flag run on that handler's thread.
            super(progressHandler);
            Log.e("sym", "DownloadChangeObserver");
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.e("sym", "onChange--selfChange:" + selfChange);
            if (!polling) {
                polling = true;
                // With no initial delay the first query runs at once, then once per second until
                // stopPolling shuts the scheduler down.
                scheduler.scheduleAtFixedRate(progressUpdater, 0, 1, TimeUnit.SECONDS);
            }
        }
    }

}
