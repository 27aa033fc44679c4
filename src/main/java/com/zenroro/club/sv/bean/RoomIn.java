/*
 * Holds one entry of per-room display data: a user's uid and nickname plus honor, rank, tips and
 * display-type values, each stored and returned unchanged through a getter and setter pair. The
 * class has no validation or defaults of its own, so int fields read 0 and String and object
 * fields read null until set.
 */
package com.zenroro.club.sv.bean;

public class RoomIn {
    /**
     * Kept separately from honorId and honorTitle; nothing in this class keeps the three
     * consistent, so a caller that sets one must set the others itself.
     */
    private RoomHonor honor;
    private int honorId; // 荣誉
    private int showType;
    private String honorTitle;
    private int bgType;
    private String uid;
    private int rank; // 排名
    private String tips;
    private String nickname;

    public RoomHonor getHonor() {
        return honor;
    }

    public void setHonor(RoomHonor honor) {
        this.honor = honor;
    }

    public int getHonorId() {
        return honorId;
    }

    public void setHonorId(int honorId) {
        this.honorId = honorId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getHonorTitle() {
        return honorTitle;
    }

    public void setHonorTitle(String honorTitle) {
        this.honorTitle = honorTitle;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "RoomIn{" +
                "showType=" + showType +
                ", uid='" + uid + '\'' +
                ", rank=" + rank +
                ", tips='" + tips + '\'' +
                ", nickname='" + nickname + '\'' +
                ", bgType=" + bgType +
                ", honorId=" + honorId +
                ", honorTitle='" + honorTitle + '\'' +
                '}';
    }
}
