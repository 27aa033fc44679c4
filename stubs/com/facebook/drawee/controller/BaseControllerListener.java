// Stand-in for Fresco's BaseControllerListener (com.facebook.drawee.controller; Fresco's native image pipeline cannot
// load here).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Only onFinalImageSet exists here, unlike Fresco, which also reports submit, failure and
 * intermediate images.
 */
public class BaseControllerListener<INFO> {
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }
}
