/*
 * Loads an image from a local path or a remote url on a TaskRunner thread and hands back a
 * GifImage with its file and pixel size. fetch returns local files as they are and downloads
 * remote ones into the cache directory set by init, which must run before any remote load. load
 * then decodes only the bounds to check that the file is an image.
 */
package com.valnezo.sdk.loader;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.valnezo.codec.CodecUtils;
import com.valnezo.core.thread.TaskRunner;
import com.valnezo.net.request.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images into the SDK's cache directory (one file per url, or per cache key when given)
 * and reads their size. A url that is already cached is not fetched again.
 */
public class GifLoader {
    static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "valnezo_gif");
        cacheDir.mkdirs();
    }

    public static void load(String path, String cacheKey, GifLoadCallback callback) {
        TaskRunner.execute(() -> {
            try {
                File file = fetch(path, cacheKey);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // inJustDecodeBounds reads the size without decoding pixels; a file that is not an
                // image leaves the sizes not positive.
                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    // Only a downloaded cache file is deleted, so the next load fetches it again;
                    // a bad local file is kept.
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        file.delete();
                    }
                    callback.callFailure(415, "Not an image: " + path);
                } else {
                    callback.callSuccess(new GifImage(file, opts.outWidth, opts.outHeight));
                }
            } catch (Exception e) {
                // Any exception, including an HTTP error or a missing local file, is reported as
                // 404 with its message.
                callback.callFailure(404, String.valueOf(e.getMessage()));
            }
        });
    }

    private static File fetch(String path, String cacheKey) throws Exception {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            File local = new File(path.startsWith("file://") ? path.substring(7) : path);
            if (!local.isFile()) {
                throw new java.io.FileNotFoundException(path);
            }
            return local;
        }
        // Named by the MD5 of the cache key or the url, so the same key always maps to the same
        // file.
        File file = new File(cacheDir, CodecUtils.md5(cacheKey != null ? cacheKey : path));
        // A non-empty file counts as cached; an empty one is fetched again.
        if (file.length() > 0) {
            return file;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // Writing to a .part file first means the final name appears only after the whole body
            // has been written.
            File tmp = new File(cacheDir, file.getName() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            tmp.renameTo(file);
            return file;
        } finally {
            conn.disconnect();
        }
    }

    /** Receives the loaded GifImage in onSuccess(Object), in the thread mode given. */
    public abstract static class GifLoadCallback extends HttpRequest.ResponseCallback<Object> {
        protected GifLoadCallback(ThreadMode mode) {
            super(mode);
        }
    }
}
