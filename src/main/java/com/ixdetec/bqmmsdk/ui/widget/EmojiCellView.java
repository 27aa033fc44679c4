/*
 * A keyboard cell that shows one downloaded image with a small close button in its top-end corner,
 * and holds a tracker for the caller. loadImage fetches and decodes the image on a new thread,
 * then hands the bitmap back to the main thread. There the image is set and the callback hears of
 * success or failure.
 */
package com.ixdetec.bqmmsdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.load.LoadCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A recommendation cell of the keyboard: one image with a close button in its corner. */
public class EmojiCellView extends FrameLayout {
    public final ImageView adImage;
    public final TextView closeButton;
    /**
     * Only stored and returned here; the cell itself never calls it.
     */
    private TabItemOpenTracker tracker;

    public EmojiCellView(Context context) {
        super(context);
        adImage = new ImageView(context);
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(adImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(0xffffffff);
        closeButton.setBackgroundColor(0x99000000);
        int size = ScreenUtil.dpToPx(20);
        // A 20 dp square of translucent black, pinned to the top-end corner above the image.
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setTracker(TabItemOpenTracker tracker) {
        this.tracker = tracker;
    }

    public TabItemOpenTracker getTracker() {
        return tracker;
    }

    /** Loads the image of the given size (px) off the main thread; the callback hears the outcome. */
    public void loadImage(final String url, int width, int height, final LoadCallback callback) {
        // Built on the main looper, so the result is applied on the UI thread whichever thread
        // called loadImage.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own new thread rather than using a pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = c.getInputStream()) {
                        // decodeStream gives null for data it cannot decode, and that is then
                        // reported as a failure, the same as a network error.
                        bitmap = android.graphics.BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or an I/O error from getInputStream,
                    // leaves bitmap null.
                    e.printStackTrace();
                }
                // A final copy, so the inner Runnable can capture it.
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            adImage.setImageBitmap(result);
                            if (callback != null) callback.onSuccess();
                        } else if (callback != null) {
                            // Failures always report code -1 with the URL in the message. A null
                            // callback is allowed and is simply skipped.
                            callback.onFailure(-1, "Image not loaded: " + url);
                        }
                    }
                });
            }
        }).start();
    }
}
