package com.ixdetec.bqmmsdk.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Drawn shapes of the store screens. */
public final class Drawables {
    private Drawables() {
    }

    /** A banner page dot: dark grey when checked, light grey otherwise. */
    public static Drawable getPointDrawable() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, dot(0xff959595));
        states.addState(new int[0], dot(0xffe6e6e6));
        return states;
    }

    private static Drawable dot(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
