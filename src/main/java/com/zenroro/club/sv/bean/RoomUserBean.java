/*
 * A read-only user bean except for setUid, carrying a RoomHonor and mostly int fields; unset ints
 * read 0 and unset references read null.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class RoomUserBean implements java.io.Serializable {
    private String appface;
    /**
     * costlevel and rcostlevel are separate fields with separate getters; nothing here ties one to
     * the other.
     */
    private int costlevel;
    private int gold;
    private RoomHonor honor;
    private int level;
    private int mystery;
    private String nickname;
    private int rcostlevel;
    private int score;
    private int sex;
    private String uid;

    public String getAppface() {
        return appface;
    }

    public int getCostlevel() {
        return costlevel;
    }

    public int getGold() {
        return gold;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public int getLevel() {
        return level;
    }

    public int getMystery() {
        return mystery;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRcostlevel() {
        return rcostlevel;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The only setter, so uid is the one field callers can change after the bean is filled.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
