/*
 * Holds the banner packages in a list that starts empty; setEmojiPackages stores the given list as
 * is.
 */
package com.ixdetec.bqmmsdk.bean;

import java.util.ArrayList;
import java.util.List;

/** The packages shown in the shop's banner. */
public class AdBannerInfoBean {
    private List<EmojiPackage> emojiPackages = new ArrayList<>();

    public List<EmojiPackage> getEmojiPackages() { return emojiPackages; }
    public void setEmojiPackages(List<EmojiPackage> packages) { this.emojiPackages = packages; }
}
