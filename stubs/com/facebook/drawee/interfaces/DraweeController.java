// Stand-in for Fresco's DraweeController (com.facebook.drawee; Fresco's native image pipeline cannot load here).
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

public interface DraweeController {
    /** The running animation of the shown image, or null before the image is set. */
    Animatable getAnimatable();
}
