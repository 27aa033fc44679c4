// Stand-in for the Qiniu PLDroidShortVideo SDK (native trimmer/transcoder, not served): transcoder. See FileSaver: the stand-in keeps the source encoding.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTranscoder {
    private final String src;
    private final String dest;
    private final FileSaver saver = new FileSaver();
    private int maxFrameRate;

    public PLShortVideoTranscoder(Context context, String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    public void setMaxFrameRate(int fps) {
        maxFrameRate = fps;
    }

    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        if (width <= 0 || height <= 0 || bitrate <= 0) {
            return false;
        }
        // Size and bitrate go unused; the SDK re-encodes to them.
        saver.save(src, dest, listener);
        return true;
    }
}
