/*
 * Holds a list of LikeUser entries under the shared base response fields. Each LikeUser implements
 * Card, always reports itself as non-empty, and may carry a Trade made of a name and a numeric
 * trade_id. Trade is a non-static inner class while LikeUser is static, so a Trade can only be
 * built through a LikeResponse instance even though LikeUser holds it directly.
 */
package com.zenroro.club.sv.bean.http.like;

import com.zenroro.club.sv.bean.Card;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class LikeResponse extends HttpBaseResponse {

    private ArrayList<LikeUser> data;

    public class Trade {

        private String name;

        private int trade_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }


    public static class LikeUser implements Card{

        private String nickname;

        private int likeRelation;

        private int sex;

        private int age;

        private int isVerfy;

        private int photoCount;

        private int uid;

        private int level;

        private String appface;

        /**
         * imgUrl is public and has no getter or setter, so callers read and write it directly;
         * toString still includes it.
         */
        public String imgUrl;

        private String starname;

        private Trade trade;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getLikeRelation() {
            return likeRelation;
        }

        public void setLikeRelation(int likeRelation) {
            this.likeRelation = likeRelation;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public void setIsVerfy(int isVerfy) {
            this.isVerfy = isVerfy;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        public String getStarname() {
            return starname;
        }

        public void setStarname(String starname) {
            this.starname = starname;
        }

        public Trade getTrade() {
            return trade;
        }

        public void setTrade(Trade trade) {
            this.trade = trade;
        }

        /**
         * Builds a one-line dump of every field; trade is printed with the toString inherited from
         * Object, giving a class name and hash code rather than its name or id, and null fields
         * print as the text null.
         */
        @Override
        public String toString() {
            return "LikeUser{" +
                    "nickname='" + nickname + '\'' +
                    ", likeRelation=" + likeRelation +
                    ", sex=" + sex +
                    ", age=" + age +
                    ", isVerfy=" + isVerfy +
                    ", photoCount=" + photoCount +
                    ", uid=" + uid +
                    ", level=" + level +
                    ", appface='" + appface + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", starname='" + starname + '\'' +
                    ", trade='" + trade + '\'' +
                    '}';
        }

        /**
         * Always false, so any Card check on a LikeUser treats it as holding content no matter
         * which fields are filled, even when all are null or zero.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    /**
     * Returns the stored ArrayList itself, not a copy, so changes made by the caller show up in
     * this response; null when no data was set.
     */
    public ArrayList<LikeUser> getData() {
        return data;
    }

    public void setData(ArrayList<LikeUser> data) {
        this.data = data;
    }
}
