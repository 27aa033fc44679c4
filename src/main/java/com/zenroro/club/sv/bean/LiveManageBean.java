/*
 * A read-only bean of nine fields, all ints except appface and nickname; it is the element type of
 * LiveManageResponse.Data's list.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class LiveManageBean implements java.io.Serializable {
    private int age;
    private String appface;
    private int charmLevel;
    private int mystery;
    private String nickname;
    private int sex;
    /**
     * An int here, while FollowFriends, Friends and RoomUserBean keep uid as a String, so code
     * that matches users across them must convert one side.
     */
    private int uid;
    private int videoverify;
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

    public int getMystery() {
        return mystery;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getUid() {
        return uid;
    }

    public int getVideoverify() {
        return videoverify;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
