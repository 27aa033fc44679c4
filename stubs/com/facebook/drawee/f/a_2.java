// Stand-in for Fresco's GenericDraweeHierarchy (shrunk com.facebook.drawee.f.a_2; the code names it only so):
// a(int) is setFadeDuration, a(ScaleType) setActualImageScaleType, applied to the drawee's ImageView.
package com.facebook.drawee.f;

import android.widget.ImageView;

import com.facebook.drawee.e.o;

public class a_2 {
    private final ImageView view;
    private int fadeDuration = 300;

    public a_2(ImageView view) {
        this.view = view;
    }

    public void a(int fadeDurationMs) {
        fadeDuration = fadeDurationMs;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void a(o.b_2 scaleType) {
        view.setScaleType(scaleType.scaleType);
    }
}
