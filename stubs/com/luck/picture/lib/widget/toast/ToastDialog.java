// Stand-in for PictureSelector's widget.toast.ToastDialog (com.luck.picture.lib, JitPack only, not served on
// Maven Central): one shared config that shows short text toasts.
package com.luck.picture.lib.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastDialog {
    private static final ToastDialog CONFIG = new ToastDialog();
    private Context context;
    private Toast toast;

    public static ToastDialog createToastConfig() {
        return CONFIG;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Shows the text for about durationMs (shorter than 2 s is a short toast), replacing the one shown before. */
    public void ToastShow(final String text, final int durationMs) {
        if (context == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(context, text, durationMs < 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
