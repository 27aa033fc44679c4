// Stand-in for the Qiniu PLDroidShortVideo SDK (native trimmer/transcoder, not served): result listener of a save (trim or transcode).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String destFile);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
