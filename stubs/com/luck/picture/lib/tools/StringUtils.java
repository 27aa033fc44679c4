// Stand-in for PictureSelector's tools.StringUtils (com.luck.picture.lib, JitPack only, not served on Maven Central).
package com.luck.picture.lib.tools;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class StringUtils {
    private StringUtils() {
    }

    /** Puts the drawable at index 0 left, 1 top, 2 right, 3 bottom of the text view. */
    public static void modifyTextViewDrawable(TextView v, Drawable drawable, int index) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(index == 0 ? drawable : null, index == 1 ? drawable : null,
                index == 2 ? drawable : null, index == 3 ? drawable : null);
    }
}
