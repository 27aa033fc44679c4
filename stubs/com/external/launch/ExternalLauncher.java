// Stand-in for the external launcher helper that the emoji SDK calls (not served anywhere): it logs the
// launch request and starts nothing.
package com.external.launch;

import android.content.Context;
import android.util.Log;

public final class ExternalLauncher {

    private ExternalLauncher() {
    }

    public static void launch(Context context, int requestCode) {
        Log.i("ExternalLauncher", "launch request " + requestCode + " from " + context.getPackageName());
    }
}
