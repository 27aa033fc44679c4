// Stand-in for the Qiniu PLDroidShortVideo SDK (native trimmer/transcoder, not served): media file information and frame grabbing, read through the
// platform's MediaMetadataRetriever. A value the platform cannot give reads as 0 (no frame: null).
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public PLMediaFile(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    private long metadata(int key) {
        if (!opened) {
            return 0;
        }
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public long getDurationMs() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * keyFrameOnly is ignored in this stub: the container's total frame count is returned either
     * way (0 when the platform gives none), whereas the SDK counts only key frames when it is
     * true.
     */
    public int getVideoFrameCount(boolean keyFrameOnly) {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        if (!opened) {
            return null;
        }
        try {
            Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap == null ? null : new PLVideoFrame(bitmap, getVideoRotation());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void release() {
        if (opened) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            opened = false;
        }
    }
}
