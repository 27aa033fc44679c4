package com.zenroro.club.sv.emoji;

import com.valnezo.sdk.model.DTImage;

/**
 * What an emoji-store message carries ("bqmm_content"): type 3 a big animated face (its picture's
 * id, url and size), type 2 a sticker, other types emoji text; content is the text or sticker code.
 */
public class BQMMContent {
    private int type;
    private String content;
    private String imageId;
    private String strImage;
    private int width;
    private int height;

    /**
     * The empty constructor and the setters let the object be filled field by field.
     */
    public BQMMContent() {
    }

    /**
     * A null image leaves imageId and strImage null and width and height 0; type and content are
     * kept either way.
     */
    public BQMMContent(int type, String content, DTImage image) {
        this.type = type;
        this.content = content;
        if (image != null) {
            imageId = image.id;
            strImage = image.url;
            width = image.width;
            height = image.height;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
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
}
