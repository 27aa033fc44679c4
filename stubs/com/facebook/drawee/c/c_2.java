// Stand-in for Fresco's BaseControllerListener (shrunk com.facebook.drawee.c.c_2; the code names it only so):
// a(id, imageInfo, animatable) is onFinalImageSet.
package com.facebook.drawee.c;

import android.graphics.drawable.Animatable;

public class c_2<INFO> {
    public void a(String id, INFO imageInfo, Animatable animatable) {
    }
}
