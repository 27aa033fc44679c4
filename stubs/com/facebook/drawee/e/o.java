// Stand-in for Fresco's ScalingUtils (shrunk com.facebook.drawee.e.o; the code names it only so): b_2 is ScaleType,
// b_2.c is FIT_CENTER.
package com.facebook.drawee.e;

import android.widget.ImageView;

public class o {
    public static final class b_2 {
        public static final b_2 c = new b_2(ImageView.ScaleType.FIT_CENTER);

        public final ImageView.ScaleType scaleType;

        private b_2(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }
}
