// Stand-in for Fresco's ScalingUtils (com.facebook.drawee.drawable; Fresco's native image pipeline cannot load here).
package com.facebook.drawee.drawable;

import android.widget.ImageView;

/**
 * Only FIT_CENTER exists here, unlike Fresco's full set of scale types.
 */
public class ScalingUtils {
    public static final class ScaleType {
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);

        public final ImageView.ScaleType scaleType;

        private ScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }
}
