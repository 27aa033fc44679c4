package com.valnezo.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Puts a drawable (or none) as a view's background. */
public final class ViewBinder {

    private ViewBinder() {
    }

    @SuppressWarnings("deprecation")
    public static void bind(View view, Drawable drawable) {
        // A null drawable clears the background.
        view.setBackgroundDrawable(drawable);
    }
}
