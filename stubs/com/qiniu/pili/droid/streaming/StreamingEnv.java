// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): global environment set-up (nothing to load here).
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private static Context appContext;

    private StreamingEnv() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
