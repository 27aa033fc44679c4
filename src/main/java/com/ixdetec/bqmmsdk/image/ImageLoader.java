/*
 * Chains options on a per-view builder, then load() picks a path by source type: an Integer is set
 * as a resource at once, a non-empty String is decoded on a shared pool and posted back to the
 * main thread, and anything else fails at once. CURRENT records the latest source per view, and a
 * posted result is applied only while that view still maps to the same source object, so a slow
 * earlier load cannot overwrite a newer one. Options must be set before load(), because the
 * drawables and callbacks are read when it finishes.
 */
package com.ixdetec.bqmmsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.ui.ResourceDrawableLoader;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows an image in an ImageView: a drawable resource id, a local file or an http URL, which is
 * fetched off the main thread. The placeholder shows meanwhile and the error image on failure;
 * the success or failure runnable runs afterwards on the main thread.
 */
public class ImageLoader {
    /**
     * Shared by every loader, so at most three decodes or downloads run at once and further ones
     * wait in the queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The source each view shows last, so a late reply for an older source is dropped. */
    private static final Map<ImageView, Object> CURRENT = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    private final ImageView view;
    /**
     * A null placeholder clears the view while a String source loads.
     */
    private Drawable placeholder;
    private Drawable error;
    private Runnable onSuccess;
    private Runnable onFailure;

    private ImageLoader(ImageView view) {
        this.view = view;
    }

    public static ImageLoader with(ImageView view) {
        return new ImageLoader(view);
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /** A placeholder taken from the app's drawables by name. */
    public ImageLoader placeholder(String drawableName) {
        int id = ThemeResource.getResourceId("drawable", drawableName);
        // An id of 0 means no such drawable, so an earlier placeholder is kept.
        if (id != 0) placeholder = view.getResources().getDrawable(id);
        return this;
    }

    public ImageLoader backgroundResource(String drawableName) {
        int id = ThemeResource.getResourceId("drawable", drawableName);
        if (id != 0) view.setBackgroundResource(id);
        return this;
    }

    public ImageLoader error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public ImageLoader onSuccess(Runnable runnable) {
        onSuccess = runnable;
        return this;
    }

    public ImageLoader onFailure(Runnable runnable) {
        onFailure = runnable;
        return this;
    }

    public void load(final Object source) {
        // Recorded before any branch, so even a synchronous resource load makes an older pending
        // reply for this view stale.
        CURRENT.put(view, source);
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            // Here the success callback runs on the caller's thread, not posted.
            done(true);
            return;
        }
        // Shown only for non-Integer sources; on failure it stays unless an error drawable is set.
        view.setImageDrawable(placeholder);
        if (!(source instanceof String) || ((String) source).isEmpty()) {
            fail();
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode((String) source);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity comparison: a later load() with an equal but distinct String
                        // also discards this reply.
                        if (CURRENT.get(view) != source) return;
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            done(true);
                        } else {
                            fail();
                        }
                    }
                });
            }
        });
    }

    private void fail() {
        if (error != null) view.setImageDrawable(error);
        done(false);
    }

    private void done(boolean success) {
        Runnable r = success ? onSuccess : onFailure;
        if (r != null) r.run();
    }

    /**
     * Any source starting with "http", which includes https, is downloaded; anything else is
     * treated as a file path. Any exception, such as an error status from getInputStream or an
     * unreachable host, yields null.
     */
    static Bitmap decode(String source) {
        try {
            if (!source.startsWith("http")) return BitmapFactory.decodeFile(source);
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? BitmapFactory.decodeStream(in) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
