/*
 * Pairs a category title with its packages in a list that starts empty; StorePackageListAdapter
 * reads both for group titles and, without grouped rows, for child rows.
 */
package com.ixdetec.bqmmsdk.bean;

import java.util.ArrayList;
import java.util.List;

/** A titled group of packages on the shop page. */
public class PackageCategoryBean {
    private String categoryName;
    private List<EmojiPackage> emojiPackages = new ArrayList<>();

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String name) { this.categoryName = name; }
    public List<EmojiPackage> getEmojiPackages() { return emojiPackages; }
    public void setEmojiPackages(List<EmojiPackage> packages) { this.emojiPackages = packages; }
}
