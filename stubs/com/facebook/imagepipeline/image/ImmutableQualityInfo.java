// Stand-in for Fresco's ImmutableQualityInfo (com.facebook.imagepipeline.image; Fresco's native image pipeline cannot
// load here).
package com.facebook.imagepipeline.image;

public class ImmutableQualityInfo implements QualityInfo {
    private final int quality;
    private final boolean goodEnough;
    private final boolean full;

    private ImmutableQualityInfo(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    public static ImmutableQualityInfo of(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
        return new ImmutableQualityInfo(quality, isOfGoodEnoughQuality, isOfFullQuality);
    }

    @Override
    public int getQuality() { return quality; }

    @Override
    public boolean isOfGoodEnoughQuality() { return goodEnough; }

    @Override
    public boolean isOfFullQuality() { return full; }
}
