package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/** The SDK's images, read from the app's assets; a missing image shows as a grey square. */
public final class ResourceDrawableLoader {
    private ResourceDrawableLoader() {
    }

    public static Drawable loadDrawable(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            Drawable d = Drawable.createFromStream(in, name);
            if (d != null) return d;
        } catch (Exception ignored) {
        }
        return new ColorDrawable(0xffbcbcbc);
    }

    /** White button with a grey border that turns light grey while pressed. */
    public static Drawable createButtonBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(0xffe6e6e6));
        states.addState(new int[0], shape(0xffffffff));
        return states;
    }

    private static Drawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setStroke(2, 0xffbcbcbc);
        d.setCornerRadius(8);
        return d;
    }
}
