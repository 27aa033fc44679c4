package com.valnezo.core.gif;

/** A GIF picked to send: the search session it came from and the GIF's own details. */
public class GifItem {
    /**
     * The session is kept apart from the GIF's own details, so the same GIF picked in two searches
     * can carry different session ids.
     */
    private String sessionId;
    private String id;
    private String text;
    private String imageUrl;
    private String gifUrl;
    private String thumbUrl;
    private int width;
    private int height;
    private long size;
    private String copyright;
    /**
     * A flag here, whereas ItemData keeps the reply's "is_animated" as text, so a caller copying
     * one across has to convert it.
     */
    private boolean animated;
    private String extra;
    private String format;
    private String source;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
