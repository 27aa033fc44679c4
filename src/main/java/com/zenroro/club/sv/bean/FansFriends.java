/*
 * Data holder for one user entry with profile fields, follow and fans markers, a RoomHonor and two
 * int levels; every accessor is a plain get or set with no checks.
 */
package com.zenroro.club.sv.bean;

public class FansFriends {

    private String appface;
    private String nickname;
    /**
     * uid and numid are Strings here while CouponClass holds them as ints, so comparing across the
     * two types needs a conversion.
     */
    private String uid;
    private String numid;
    private int sex;
    private int age;
    private String intro;
    /**
     * level is a String, unlike the int charmLevel and wealthLevel below.
     */
    private String level;
    
    /**
     * follow is an int but isfans is a String, so the two markers cannot be tested the same way.
     */
    private int follow;
    private String isfans;
    /**
     * Held by reference; getHonor returns the same RoomHonor object, so changes made through it
     * show up here.
     */
    private RoomHonor honor;
    private int charmLevel;
    private int wealthLevel;

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }


    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public String getAppface() {
        return appface;
    }
    public void setAppface(String appface) {
        this.appface = appface;
    }
 
    public int getFollow() {
        return follow;
    }
    public void setFollow(int follow) {
        this.follow = follow;
    }
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getIsfans() {
        return isfans;
    }
    public void setIsfans(String isfans) {
        this.isfans = isfans;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNumid() {
        return numid;
    }
    public void setNumid(String numid) {
        this.numid = numid;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public void setHonor(RoomHonor honor) {
        this.honor = honor;
    }
}
