/*
 * Holds one room member's uid, score, nickname, appface, mystery value and sort value. Identity
 * for equals and hashCode rests on uid alone, so two objects with the same uid match in
 * collections even when their other fields differ.
 */
package com.zenroro.club.sv.room.bean;

public class RoomUserInfo {

    private String uid;
    private int score;
    private String nickname;
    private String appface;
    private int mystery; // 神秘人
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getMystery() {
        return mystery;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    @Override
    public String toString() {
        // The string form leaves out mystery and sort.
        return "RoomUserInfo{" +
                "uid='" + uid + '\'' +
                ", score=" + score +
                ", nickname='" + nickname + '\'' +
                ", appface='" + appface + '\'' + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)return true;
        if(!(obj instanceof RoomUserInfo))return false;
        RoomUserInfo info = (RoomUserInfo)obj;
        // A null uid on either side means not equal, so an object without a uid equals only
        // itself.
        return uid == null ? false : info.getUid() == null ? false : uid.equals(info.getUid());
    }

    @Override
    public int hashCode() {
        // Parses uid as a decimal int, so uid must be numeric and fit in an int. For example, "42"
        // gives 31 * 42 = 1302, and a null uid gives 31.
        return 31 * (uid == null ? 1 : Integer.valueOf(uid));
    }
}
