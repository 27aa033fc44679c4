// Stand-in for Fresco's QualityInfo (shrunk com.facebook.imagepipeline.i.h; the code names it only so).
package com.facebook.imagepipeline.i;

public interface h {
    int getQuality();

    boolean isOfGoodEnoughQuality();

    boolean isOfFullQuality();
}
