package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * What drawing an emoji needs: its ids, the main image name and the local files of image and
 * thumbnail. A "web" emoji is shown at the size the server gives.
 */
public class BaseEmoji implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized emojis readable when fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String guid;
    private String packageId;
    private String mainImage;
    /**
     * DownloadManager sets the local path of the downloaded main image.
     */
    private String pathofImage;
    /**
     * DownloadManager sets the local path of the downloaded thumbnail.
     */
    private String pathofThumb;
    private boolean isEmoji;
    private boolean isWebEmoji;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getMainImage() { return mainImage; }
    public void setMainImage(String mainImage) { this.mainImage = mainImage; }
    public String getPathofImage() { return pathofImage; }
    public void setPathofImage(String path) { this.pathofImage = path; }
    public String getPathofThumb() { return pathofThumb; }
    public void setPathofThumb(String path) { this.pathofThumb = path; }
    public boolean isEmoji() { return isEmoji; }
    public void setEmoji(boolean emoji) { this.isEmoji = emoji; }
    public boolean isWebEmoji() { return isWebEmoji; }
    public void setWebEmoji(boolean webEmoji) { this.isWebEmoji = webEmoji; }
}
