// Stand-in for the Qiniu PLDroidShortVideo SDK (native trimmer/transcoder, not served): the stand-in's one "save" job. Without the native editing engine
// nothing is cut or re-encoded: the source file is copied to the destination on a worker thread,
// with progress and the result reported to the listener from that thread.
package com.qiniu.pili.droid.shortvideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileSaver {
    static final int ERROR_SRC_DST_SAME = 1;
    static final int ERROR_IO = 13;

    private volatile boolean canceled;

    void cancel() {
        canceled = true;
    }

    void save(final String src, final String dest, final PLVideoSaveListener listener) {
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File in = new File(src);
                File out = new File(dest);
                if (in.getAbsoluteFile().equals(out.getAbsoluteFile())) {
                    listener.onSaveVideoFailed(ERROR_SRC_DST_SAME);
                    return;
                }
                long total = Math.max(1, in.length());
                long done = 0;
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        if (canceled) {
                            break;
                        }
                        os.write(buf, 0, n);
                        done += n;
                        listener.onProgressUpdate(Math.min(1f, done / (float) total));
                    }
                } catch (IOException e) {
                    out.delete();
                    listener.onSaveVideoFailed(ERROR_IO);
                    return;
                }
                if (canceled) {
                    out.delete();
                    listener.onSaveVideoCanceled();
                } else {
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(dest);
                }
            }
        }, "PLFileSaver").start();
    }
}
