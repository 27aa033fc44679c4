// Stand-in for Fresco's QualityInfo (com.facebook.imagepipeline.image; Fresco's native image pipeline cannot load here).
package com.facebook.imagepipeline.image;

public interface QualityInfo {
    int getQuality();

    boolean isOfGoodEnoughQuality();

    boolean isOfFullQuality();
}
