package com.valnezo.ads.provider;

/** An ad to show: its image, the page it opens, and the URLs its exposure and click are reported to. */
public class AdResult {

    /**
     * Any field may be null. AdManager reports exposure with extraUrl and clicks with extraText.
     */
    public final String imageUrl;
    public final String redirectUrl;
    public final String extraUrl;
    public final String extraText;

    public AdResult(String imageUrl, String redirectUrl, String extraUrl, String extraText) {
        this.imageUrl = imageUrl;
        this.redirectUrl = redirectUrl;
        this.extraUrl = extraUrl;
        this.extraText = extraText;
    }
}
