/*
 * A read-only profile bean like FollowFriends, with extra numeric and text fields; there are no
 * setters, so values arrive from outside and absent ones stay 0 or null.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class Friends implements java.io.Serializable {
    private int age;
    private String appface;
    private int beforeSecond;
    private int charmLevel;
    /**
     * consume, differ and nextSweetLevel are kept as Strings while sweetLevel is an int; any
     * numeric use of the Strings needs a parse, which throws NumberFormatException on non-numeric
     * text.
     */
    private String consume;
    private String differ;
    private RoomHonor honor;
    /**
     * An int flag rather than a boolean; it reads 0 when unset.
     */
    private int invisible;
    private String nextSweetLevel;
    private String nickname;
    private int sex;
    private int sweetLevel;
    /**
     * A String uid, matching FollowFriends and RoomUserBean.
     */
    private String uid;
    private int wealthLevel;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getConsume() {
        return consume;
    }

    public String getDiffer() {
        return differ;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public int getInvisible() {
        return invisible;
    }

    public String getNextSweetLevel() {
        return nextSweetLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public String getUid() {
        return uid;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
