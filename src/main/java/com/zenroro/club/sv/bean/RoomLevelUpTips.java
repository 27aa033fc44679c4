package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class RoomLevelUpTips implements java.io.Serializable {
    private String appface;
    private int level;
    private String nickname;
    /**
     * type is a String here, not an int as in other beans, so compare it as text.
     */
    private String type;
    private String uid;

    public String getAppface() {
        return appface;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }
}
