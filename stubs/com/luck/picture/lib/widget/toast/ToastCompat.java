// Stand-in for PictureSelector's widget.toast.ToastCompat (com.luck.picture.lib, JitPack only, not served on Maven Central).
package com.luck.picture.lib.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat extends Toast {
    public ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context) {
        return new ToastCompat(context);
    }
}
