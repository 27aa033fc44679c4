/*
 * Carries a user's profile fields as read-only properties, including a nested RoomHonor. No
 * setters or constructor exist, so every value is set outside these methods and unset ones stay at
 * Java defaults.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class FollowFriends implements java.io.Serializable {
    private int age;
    private String appface;
    private int charmLevel;
    private RoomHonor honor;
    private String intro;
    /**
     * Stored as an int, not a boolean, so it can hold any number and reads 0 when unset.
     */
    private int isfans;
    private String nickname;
    private int sex;
    /**
     * uid is a String here, unlike LiveManageBean, where it is an int.
     */
    private String uid;
    private int wealthLevel;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsfans() {
        return isfans;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
