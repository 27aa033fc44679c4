/*
 * Carries the optional details of one analytics event as plain fields. Integer fields start at -1
 * and string fields at null, and the class only reads and writes them. Some fields have a getter
 * but no setter in this class, so through this class they can only be read.
 */
package com.ixdetec.sop.api.models.open.forms;

import com.ixdetec.sop.api.models.ApiModel;

/** Optional details of an analytics event; -1 and null mean "not set". */
public class BQMMEventParam extends ApiModel {
    /**
     * Using -1 for unset keeps a real index or count of 0 apart from a missing one.
     */
    private int index = -1;
    private int promotion = -1;
    private int count = -1;
    private int playTime = -1;
    private int fullscreen = -1;
    /**
     * The duration is a string, unlike the integer play time.
     */
    private String duration;
    private String emojiCode;
    private String emojiId;
    /**
     * A string rather than a boolean, so an unset value stays null.
     */
    private String isNew;
    private String packageId;
    private String categoryId;
    private String unicodeString;
    private String keyword;
    private String gifId;
    private String sessionId;
    private String videoDetailUrl;
    private String url;
    private String type;

    public int getIndex() { return index; }
    /**
     * No range is checked; any int can be stored, including -1, which then reads as unset.
     */
    public void setIndex(int index) { this.index = index; }
    public int getPromotion() { return promotion; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getPlayTime() { return playTime; }
    public int getFullscreen() { return fullscreen; }
    public void setFullscreen(int fullscreen) { this.fullscreen = fullscreen; }
    public String getDuration() { return duration; }
    public String getEmojiCode() { return emojiCode; }
    public void setEmojiCode(String emojiCode) { this.emojiCode = emojiCode; }
    public String getEmojiId() { return emojiId; }
    public void setEmojiId(String emojiId) { this.emojiId = emojiId; }
    public String getIsNew() { return isNew; }
    public void setIsNew(String isNew) { this.isNew = isNew; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getCategoryId() { return categoryId; }
    public String getUnicodeString() { return unicodeString; }
    public String getKeyword() { return keyword; }
    public String getGifId() { return gifId; }
    public void setGifId(String gifId) { this.gifId = gifId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getVideoDetailUrl() { return videoDetailUrl; }
    public void setVideoDetailUrl(String url) { this.videoDetailUrl = url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
}
