/*
 * Holds six fields, each with a getter and setter, so it can be filled in code field by field.
 * Five are Strings, and sys is an int that reads 0 when unset.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class ShareBean implements java.io.Serializable {
    /**
     * imageIconURL and img are independent fields; setting one leaves the other unchanged, and
     * either may be null.
     */
    private String imageIconURL;
    private String img;
    private String shareContent;
    private String shareTitle;
    private int sys;
    private String targetUrl;

    public String getImageIconURL() {
        return imageIconURL;
    }

    public void setImageIconURL(String imageIconURL) {
        this.imageIconURL = imageIconURL;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
