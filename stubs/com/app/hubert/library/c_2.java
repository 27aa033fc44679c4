// Stand-in for NewbieGuide's LogUtil (shrunk com.app.hubert.library.c_2; NewbieGuide is JitPack only, not served):
// a(msg) logs at debug level.
package com.app.hubert.library;

import android.util.Log;

public final class c_2 {
    private c_2() {
    }

    public static void a(String msg) {
        Log.d("NewbieGuide", msg);
    }
}
