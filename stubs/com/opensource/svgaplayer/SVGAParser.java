// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, JitPack only, not served): reads an animation
// file from a stream or URL on a worker thread and reports it to the ParseCompletion on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /**
     * cacheKey is ignored here, while SVGAPlayer's parser uses it to cache decoded files.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback) {
        new Thread(() -> deliver(inputStream, callback), "svga-parser").start();
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            InputStream in;
            try {
                in = url.openStream();
            } catch (IOException e) {
                main.post(callback::onError);
                return;
            }
            deliver(in, callback);
        }, "svga-parser").start();
    }

    private void deliver(InputStream in, ParseCompletion callback) {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int k; (k = is.read(buf)) > 0; ) out.write(buf, 0, k);
            if (out.size() == 0) throw new IOException("empty animation file");
            // Keeps the raw bytes without decoding them, unlike SVGAPlayer, which reports a
            // malformed file through onError.
            final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
            main.post(() -> callback.onComplete(entity));
        } catch (IOException e) {
            main.post(callback::onError);
        }
    }
}
