// Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic; Fresco's native image pipeline cannot
// load here): the fade duration and scale type are applied to the drawee's ImageView.
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * The fade duration is only stored and no fade happens, unlike Fresco's hierarchy.
 */
public class GenericDraweeHierarchy {
    private final ImageView view;
    private int fadeDuration = 300;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setFadeDuration(int fadeDurationMs) {
        fadeDuration = fadeDurationMs;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        view.setScaleType(scaleType.scaleType);
    }
}
