// Stand-in for SVGAPlayer's SVGAParser (shrunk com.opensource.svgaplayer.g; the code names it only so): reads an
// animation file from a stream or URL on a worker thread and reports it on the main thread; b_2 is ParseCompletion
// (a(entity) onComplete, a() onError).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class g {
    public interface b_2 {
        void a(n videoItem);

        void a();
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public g(Context context) {
    }

    public void a(final InputStream inputStream, String cacheKey, final b_2 callback) {
        new Thread(() -> deliver(inputStream, callback), "svga-parser").start();
    }

    public void a(final URL url, final b_2 callback) {
        new Thread(() -> {
            InputStream in;
            try {
                in = url.openStream();
            } catch (IOException e) {
                main.post(callback::a);
                return;
            }
            deliver(in, callback);
        }, "svga-parser").start();
    }

    private void deliver(InputStream in, b_2 callback) {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int k; (k = is.read(buf)) > 0; ) out.write(buf, 0, k);
            if (out.size() == 0) throw new IOException("empty animation file");
            final n entity = new n(out.toByteArray());
            main.post(() -> callback.a(entity));
        } catch (IOException e) {
            main.post(callback::a);
        }
    }
}
