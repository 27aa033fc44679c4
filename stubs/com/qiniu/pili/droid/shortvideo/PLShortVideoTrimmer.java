// Stand-in for the Qiniu PLDroidShortVideo SDK (native trimmer/transcoder, not served): trimmer. See FileSaver: the stand-in keeps the whole clip (the range is
// not cut without the native engine).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTrimmer {
    public enum TRIM_MODE { ACCURATE }

    private final String src;
    private final String dest;
    private final FileSaver saver = new FileSaver();

    public PLShortVideoTrimmer(Context context, String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    public void trim(long beginMs, long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        saver.save(src, dest, listener);
    }

    public void destroy() {
        saver.cancel();
    }
}
