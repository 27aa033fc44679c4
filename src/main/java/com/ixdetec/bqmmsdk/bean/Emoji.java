package com.ixdetec.bqmmsdk.bean;

/** One emoji or sticker of a package: its code (sent in messages), text and images. */
public class Emoji extends BaseEmoji {
    private static final long serialVersionUID = 1L;
    private String emoCode;
    private String emoText;
    /**
     * DownloadManager saves this image as THUMB_ + guid + ".png".
     */
    private String thumbail;

    public String getEmoCode() { return emoCode; }
    public void setEmoCode(String emoCode) { this.emoCode = emoCode; }
    public String getEmoText() { return emoText; }
    public void setEmoText(String emoText) { this.emoText = emoText; }
    public String getThumbail() { return thumbail; }
    public void setThumbail(String thumbail) { this.thumbail = thumbail; }
}
