// Stand-in for NewbieGuide's LogUtil (com.app.hubert.library; NewbieGuide is JitPack only, not served):
// d(msg) logs at debug level.
package com.app.hubert.library;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d("NewbieGuide", msg);
    }
}
