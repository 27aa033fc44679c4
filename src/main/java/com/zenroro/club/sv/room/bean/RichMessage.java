package com.zenroro.club.sv.room.bean;

import java.io.Serializable;

/**
 * One part of a rich room message as the server sends it: type "text" (content in its colour),
 * "giftid" (not shown) or another kind shown in white.
 */
public class RichMessage implements Serializable {
    /**
     * Serializable so that lists of parts can go through Java serialization along with the objects
     * holding them.
     */
    private String type;
    private String content;
    /**
     * The colour is kept as the server's string; it is applied only to "text" parts.
     */
    private String color;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
