// Stand-in for Fresco's ImmutableQualityInfo (shrunk com.facebook.imagepipeline.i.g; a(..) is of(..)).
package com.facebook.imagepipeline.i;

public class g implements h {
    private final int quality;
    private final boolean goodEnough;
    private final boolean full;

    private g(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    public static g a(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
        return new g(quality, isOfGoodEnoughQuality, isOfFullQuality);
    }

    @Override
    public int getQuality() { return quality; }

    @Override
    public boolean isOfGoodEnoughQuality() { return goodEnough; }

    @Override
    public boolean isOfFullQuality() { return full; }
}
