/*
 * Carries five private fields with getters, and setters only for imgUrl and type. There is no
 * constructor, so the ints start at 0 and the references at null until something fills them.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class Banner implements java.io.Serializable {
    private int ctype;
    private String imgUrl;
    private BannerRoomInfo roominfo;
    private String title;
    private int type;

    public int getCtype() {
        return ctype;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public BannerRoomInfo getRoominfo() {
        return roominfo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
