/*
 * One shared instance tracks the guids in progress in a set guarded by its own lock. download
 * starts at once or first fills the emojis through findById; fetchAll then runs on the SdkContext
 * pool, files each emoji, adds the package to EmojiPackageStore and ends in finish, which frees
 * the guid. Every event goes through post, which copies the listener list under its lock and calls
 * each listener on the main looper.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads packages: each emoji's image and thumbnail go to the cache folder of its package, then
 * the package joins the downloaded packages. Listeners hear the progress on the main thread. A
 * package without its emojis is first looked up on the store server.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final Set<String> downloading = new HashSet<>();
    /**
     * Bound to the main looper, so events reach listeners on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        synchronized (listeners) {
            // The contains check keeps one listener from being called twice per event.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** "downloading" while the package is being fetched, else null. */
    public synchronized String getDownloadState(String packageGuid) {
        return downloading.contains(packageGuid) ? "downloading" : null;
    }

    public void download(final EmojiPackage pkg) {
        synchronized (this) {
            // Set.add returns false for a guid already present, so a repeat call ends here with no
            // event.
            if (!downloading.add(pkg.getGuid())) return;
        }
        // On lookup failure the guid is freed and a FAIL event posted.
        if (pkg.getEmojis() == null || pkg.getEmojis().isEmpty()) {
            EmojiPackage.findById(pkg.getGuid(), new EmojiPackage.FindOneCallback() {
                @Override
                public void onSuccess(EmojiPackage found) {
                    // Only the emojis are taken from the fetched copy, so the caller's object
                    // keeps its own fields and is the one stored.
                    pkg.setEmojis(found.getEmojis());
                    start(pkg);
                }

                @Override
                public void onFailure(String errorString) {
                    finish(pkg, false);
                }
            });
        } else {
            start(pkg);
        }
    }

    private void start(final EmojiPackage pkg) {
        SdkContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchAll(pkg);
            }
        });
    }

    private void fetchAll(EmojiPackage pkg) {
        Context context = SdkContext.getInstance().getApplicationContext();
        // A null list counts as empty: nothing is fetched and the package still completes.
        List<Emoji> emojis = pkg.getEmojis() == null ? new ArrayList<Emoji>() : pkg.getEmojis();
        // Each package gets its own folder, mmemoji_cache/<guid>.
        File dir = StorageUtils.getDirectory(context, "mmemoji_cache" + File.separator + pkg.getGuid());
        // A float, so listeners can divide done by total; with 3 emojis the events report 0/3,
        // 1/3, 2/3 and 3/3.
        float total = emojis.size();
        post(new DownloadEvent(DownloadEvent.State.DOWNLOADING, pkg, 0, total));
        try {
            int done = 0;
            for (Emoji emoji : emojis) {
                emoji.setPackageId(pkg.getGuid());
                if (emoji.getMainImage() != null) {
                    // The image keeps its URL suffix: guid g with a URL ending in a.gif is saved
                    // as g.gif.
                    emoji.setPathofImage(fetch(emoji.getMainImage(), new File(dir, emoji.getGuid() + suffix(emoji.getMainImage()))));
                }
                if (emoji.getThumbail() != null) {
                    emoji.setPathofThumb(fetch(emoji.getThumbail(), new File(dir, "THUMB_" + emoji.getGuid() + ".png")));
                }
                done++;
                post(new DownloadEvent(DownloadEvent.State.DOWNLOADING, pkg, done, total));
            }
            // Reached only when every fetch succeeded; the first exception skips the remaining
            // emojis, fails the package and leaves files already written in place.
            pkg.setDownstate("1");
            pkg.setIshaddown(true);
            pkg.setDownloadpro(-1);
            EmojiPackageStore.getInstance().addPackage(pkg);
            finish(pkg, true);
        } catch (Exception e) {
            e.printStackTrace();
            finish(pkg, false);
        }
    }

    private static String suffix(String url) {
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(dot) : "";
    }

    /**
     * Copies the URL's body to the file, written whole into a file of its own and then moved in, so
     * a reader never sees it half written; a local path is used as it is.
     */
    public static String fetch(String url, File target) throws Exception {
        // A prefix test only, so http and https URLs are both downloaded.
        if (!url.startsWith("http")) return url;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Created in the target's folder so renameTo stays within one file system.
        File part = File.createTempFile(target.getName(), ".part", target.getParentFile());
        try {
            // Any status other than 200 fails before writing, and in fetchAll the exception fails
            // the whole package.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                // The loop below stops when read returns -1 at end of stream.
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            // renameTo reports failure with false instead of throwing, so it is turned into an
            // exception here.
            if (!part.renameTo(target)) throw new java.io.IOException("Cannot write " + target);
        } finally {
            // After a successful rename the temporary path no longer exists, so this only removes
            // a leftover after an error; the connection is closed in every case.
            part.delete();
            connection.disconnect();
        }
        return target.getAbsolutePath();
    }

    private void finish(EmojiPackage pkg, boolean success) {
        synchronized (this) {
            // Freed before the event is posted, so a listener that retries on FAIL is not ignored
            // as a duplicate.
            downloading.remove(pkg.getGuid());
        }
        // Only failure touches downstate, back to "0"; success already set "1" in fetchAll.
        if (!success) pkg.setDownstate("0");
        // DONE and FAIL carry 0 for both counts.
        post(new DownloadEvent(success ? DownloadEvent.State.DONE : DownloadEvent.State.FAIL, pkg, 0, 0));
    }

    private void post(final DownloadEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy;
                synchronized (listeners) {
                    // The copy lets listeners add or remove themselves during the event without
                    // disturbing the loop, and the lock is not held while they run.
                    copy = new ArrayList<>(listeners);
                }
                for (DownloadListener l : copy) l.onEvent(event);
            }
        });
    }
}
