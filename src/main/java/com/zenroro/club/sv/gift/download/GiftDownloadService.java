/*
 * Downloads gift files in the background and records which version of each gift is stored on the
 * device. onStartCommand reads a BigGift from the intent and compares it with the version and path
 * saved in shared preferences. If the gift needs downloading, it goes to a single DownloadThread
 * that works through a queue of gifts. The thread streams each URL into the app's files directory
 * and posts status messages to DownloadHandler, which calls back into the service to save the
 * record, register a failed gift or stop. The queue and the running flag are shared between the
 * service and the thread under the thread's lock.
 */
package com.zenroro.club.sv.gift.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.utils.GiftResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;

public class GiftDownloadService extends Service {
    /**
     * Keyed store in the "download_sp" file: each gift id maps to its downloaded version, and id +
     * "_path" maps to its file path. saveGiftRecord writes both keys and needsDownload reads them.
     */
    private SharedPrefs spHelper;
    private DownloadHandler handler;
    /**
     * Holds the most recent worker; it is replaced by a new thread once the old one has drained
     * its queue and set running to false.
     */
    private DownloadThread downloadThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here, on the thread that runs onCreate, so the Handler binds to that thread's
        // Looper and status messages are handled there rather than on the worker.
        handler = new DownloadHandler(this);
        spHelper = SharedPrefs.of(this, "download_sp");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            Serializable gift = intent.getSerializableExtra("gift");
            if (null != gift) {
                PayProportionResponse.BigGift bigGift = (PayProportionResponse.BigGift) gift;
                bigGift.getUrl();
                if (needsDownload(bigGift)) {
                    // A single worker thread serves every start request while it runs. Later gifts
                    // join its queue instead of starting new threads.
                    if (null == downloadThread || !downloadThread.enqueueIfRunning(bigGift)) {
                        // A new thread is needed after the previous one finished, since a Thread
                        // can be started only once.
                        downloadThread = new DownloadThread(this, handler);
                        downloadThread.enqueue(bigGift);
                        downloadThread.start();
                    }
                }
            }
        }
        // Asks the system to restart the service with the same intent if the process is killed, so
        // the pending gift is offered again and rechecked by needsDownload.
        return START_REDELIVER_INTENT;
    }

    // A gift needs downloading when no local version/path is stored or the stored version is older
    private boolean needsDownload(PayProportionResponse.BigGift gift) {
        // Gifts with no id, or with a version of 0 or less, are skipped.
        if (gift == null ||gift.getGiftid() == null || gift.getVersion() <= 0)
            return false;
        // Example: stored version 2 and gift version 3 gives 2 < 3, so the gift is downloaded,
        // while stored 3 and gift 3 returns false. A gift never saved reads the default 0 and so
        // needs download.
        int version = (int) spHelper.get(gift.getGiftid(), 0);
        String filePath = (String) spHelper.get(gift.getGiftid() + "_path", "");
        if (version <= 0 || filePath == null || version < gift.getVersion()) {
            AppLogger.getInstance().info("needDownload()--local--giftID:" + gift.getGiftid() + ",version:" + version + ",filePath:" + filePath);
            return true;
        }
        return false;
    }

    public void saveGiftRecord(PayProportionResponse.BigGift gift) {
        if(gift == null || gift.getDownloadFilePath() == null)
            return;
        // Reached through what 1 after a complete download; storing the version here is what makes
        // needsDownload return false for this version next time.
        spHelper.put(gift.getGiftid(), gift.getVersion());
        spHelper.put(gift.getGiftid() + "_path", gift.getDownloadFilePath());
    }

    /**
     * Reached through what 2, a failed download, and hands the gift to GiftResources.
     */
    public void registerGift(PayProportionResponse.BigGift gift) {
        if (gift != null) {
            GiftResources.addGift(gift);
        }
    }

    /**
     * Reached through what 3. Emptying the queue makes the worker end after its current gift,
     * because nextGift then returns null; stopSelf then asks the system to stop the service.
     */
    public void stopDownloads() {
        if (null != downloadThread)
            downloadThread.clearQueue();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static, with only a weak reference, so pending messages do not keep the service alive. It is
     * created in onCreate and handles messages on that thread. 1 means complete and saves the
     * record, 2 means failure and passes the gift to registerGift, and 3 stops the service. Progress
     * (0) and cancel (4) fall to default and are ignored.
     */
    private static class DownloadHandler extends Handler {
        private WeakReference<GiftDownloadService> serviceRef;

        DownloadHandler(GiftDownloadService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PayProportionResponse.BigGift obj = (PayProportionResponse.BigGift) msg.obj;
                    // The service may already be gone, so each case checks the weak reference
                    // before calling back.
                    if (obj != null && serviceRef != null && serviceRef.get() != null)
                        serviceRef.get().saveGiftRecord(obj);
                    break;
                case 2:
                    obj = (PayProportionResponse.BigGift) msg.obj;
                    if (obj != null && serviceRef != null && serviceRef.get() != null)
                        serviceRef.get().registerGift(obj);
                    break;
                case 3:
                    if (serviceRef != null && serviceRef.get() != null)
                        serviceRef.get().stopDownloads();
                    break;
                default:
                    break;
            }
        }
    }

    private static class DownloadThread extends Thread {
        /**
         * Starts true, so a thread that is constructed but not yet running still accepts gifts
         * through enqueueIfRunning; nextGift sets it to false under the lock once the queue is
         * empty.
         */
        private volatile boolean running = true;
        /**
         * Set by cancel from the service's thread and checked after each read in downloadFile;
         * volatile so the worker sees the change.
         */
        private volatile boolean cancelled;

        /**
         * LinkedList is not synchronized itself; enqueue, clearQueue, enqueueIfRunning, nextGift
         * and the duplicate scan in run hold this thread's monitor while touching it.
         */
        private Deque<PayProportionResponse.BigGift> queue = new LinkedList<>();

        /**
         * Volatile so that enqueue, running on the service's thread, sees the gift the worker is
         * downloading.
         */
        private volatile PayProportionResponse.BigGift currentGift = null;
        private WeakReference<Context> contextRef;

        private DownloadHandler handler;

        DownloadThread(Context context, DownloadHandler handler) {
            contextRef = new WeakReference<>(context);
            this.handler = handler;
        }

        synchronized void enqueue(PayProportionResponse.BigGift gift) {
            // Example: while gift A version 2 downloads, A version 3 arrives. The running transfer
            // stops at its next read and version 3 is queued, to be fetched after the current pass
            // ends.
            if (getCurrentGift() != null && getCurrentGift().getGiftid().equals(gift.getGiftid()) && gift.getVersion() > getCurrentGift().getVersion()) {
                // newer version of the gift being downloaded: cancel the current download and queue the update
                cancel();
                queue.add(gift);
            } else {
                // contains relies on BigGift.equals; on a match, the loop below finds the entry
                // with the same id and replaces it only with a newer version.
                if (!queue.contains(gift)) {
                    queue.add(gift);
                } else {
                    try {
                        for (PayProportionResponse.BigGift g : queue) {
                            if (g.getGiftid().equals(gift.getGiftid())) {
                                if (g.getVersion() < gift.getVersion()) {
                                    queue.remove(g);
                                    queue.add(gift);
                                }
                                // Breaking right after the remove and add stops the for-each
                                // iterator from advancing over the modified list, which would
                                // throw.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        }

        synchronized void clearQueue() {
            queue.clear();
        }

        private synchronized boolean enqueueIfRunning(PayProportionResponse.BigGift gift) {
            // This takes the same lock as nextGift, so one of two cases holds. Either the worker
            // has already found the queue empty and stopped, and the caller starts a new thread,
            // or the gift lands in the queue before nextGift can see it empty.
            if (!running)
                return false;
            enqueue(gift);
            return true;
        }

        private synchronized PayProportionResponse.BigGift nextGift() {
            PayProportionResponse.BigGift g = queue.poll();
            if (g == null)
                running = false;
            return g;
        }

        PayProportionResponse.BigGift getCurrentGift() {
            return currentGift;
        }

        private String getFileExtension(String url) {
            // Keeps the dot, so a URL ending in "a.svga" yields ".svga".
            return url.substring(url.lastIndexOf("."), url.length());
        }

        void cancel() {
            // Only sets the flag; downloadFile notices it after its next read and stops before
            // writing that chunk.
            this.cancelled = true;
        }

        @Override
        public void run() {
            running = true;
            currentGift = nextGift();
            // Runs until nextGift returns null and the queue is empty. A gift enqueued during a
            // download is picked up by the nextGift call at the end of the pass.
            while (currentGift != null || queue.size() > 0) {
                synchronized (this) {
                try {
                    // Drops queued entries equal to the gift about to be downloaded, so the same
                    // gift is not fetched twice in a row.
                    for (PayProportionResponse.BigGift g : queue) {
                        if (currentGift.equals(g)) {
                            queue.remove(g);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().logError(e);
                }
                }
                if (currentGift != null && currentGift.getUrl() != null) {
                    String fileName = currentGift.getGiftid() + getFileExtension(currentGift.getUrl());
                    currentGift.setDownloadFileName(fileName);
                    if (contextRef != null && contextRef.get() != null) {
                        // Files go to a "gift" folder in the app's files directory, named by gift
                        // id plus the URL's extension, so a newer version overwrites the older
                        // file.
                        String filePath = contextRef.get().getFilesDir() + "/gift/" + currentGift.getDownloadFileName();
                        currentGift.setDownloadFilePath(filePath);
                        long downloadFileLength = downloadFile(currentGift);
                        // Success is reported only when the transfer was neither cancelled nor
                        // failed (-1), the server gave a non-zero length, and at least that many
                        // bytes were read (an unknown length, -1, takes the whole stream). A
                        // cancelled, failed or short download sends no what 1, so no record is
                        // saved and the gift counts as needing download next time.
                        if (downloadFileLength >= 0 && currentGift.getDownloadFileLength() != 0) {
                            if (downloadFileLength >= currentGift.getDownloadFileLength()) {
                                // download complete
                                sendStatus(1, currentGift, 0);
                            }
                        }
                    }
                    currentGift = null;
                }
                // A null result has already set running to false, which ends the loop and makes
                // enqueueIfRunning refuse further gifts.
                currentGift = nextGift();
            }
            running = false;
        }

        private long downloadFile(PayProportionResponse.BigGift gift) {
            // Reset for each download, so a cancel aimed at an earlier transfer does not abort
            // this one.
            cancelled = false;
            URL url = null;
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            long total = 0;
            int progress = 0;
            try {
                url = new URL(gift.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                File file = new File(gift.getDownloadFilePath());
                AppLogger.getInstance().info("fileName--" + gift.getDownloadFileName());
                AppLogger.getInstance().info("filePath--" + gift.getDownloadFilePath());
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.deleteOnExit();
                fos = new FileOutputStream(file);
                // getContentLength gives -1 when the server sends no length; the value is stored
                // on the gift and compared with the returned total in run.
                int fileLength = conn.getContentLength();
                gift.setDownloadFileLength(fileLength);
                byte[] buffer = new byte[4 * 1024];
                int len = 0;
                while (((len = is.read(buffer)) > 0)) {
                    if (cancelled) {
                        sendStatus(4, gift, 0);
                        total = -1;
                        break;
                    }
                    total += len;
                    fos.write(buffer, 0, len);
                    // progress counts updates sent rather than holding the last percent. With a
                    // length of 8000, the first 4096-byte chunk gives 51 and progress 1; the next
                    // gives 100, which is more than 1, so progress becomes 2 and 100 is sent.
                    int percent = (int) (total * 100 / fileLength);
                    if (progress == 0 || percent > progress) {
                        progress++;
                        sendStatus(0, gift, percent);
                    }
                }
            } catch (MalformedURLException e) {
                AppLogger.getInstance().logError(e);
                sendStatus(2, gift, 0);
                total = -1;
            } catch (IOException e) {
                AppLogger.getInstance().logError(e);
                sendStatus(2, gift, 0);
                total = -1;
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
                sendStatus(2, gift, 0);
                total = -1;
            } finally {
                // The streams are closed and the connection released whether the transfer
                // finished, was cancelled or failed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return total;
        }

        /**
         * Messages go to DownloadHandler's queue, so the callbacks they trigger run on the
         * handler's thread, not on this worker.
         */
        private void sendStatus(int what, PayProportionResponse.BigGift object, int arg) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = what;
                msg.obj = object;
                msg.arg1 = arg;
                handler.sendMessage(msg);
            }
        }
    }
}
