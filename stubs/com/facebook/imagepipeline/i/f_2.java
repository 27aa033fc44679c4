// Stand-in for Fresco's ImageInfo (shrunk com.facebook.imagepipeline.i.f_2; the code names it only so).
package com.facebook.imagepipeline.i;

public interface f_2 {
}
