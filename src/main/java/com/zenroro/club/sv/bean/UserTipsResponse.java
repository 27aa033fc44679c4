/*
 * A response whose data holds a UserTipsData, which in turn holds an int and a UserTipsInfo;
 * everything is read through getters and nothing here sets a value. Reaching the profile takes
 * getData().getUserinfo(), and either step can return null when the payload lacks it.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class UserTipsResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * This class's own field, beside whatever HttpBaseResponse declares; it stays null until
     * filled.
     */
    private UserTipsData data;

    public UserTipsData getData() {
        return data;
    }

    public static class UserTipsData implements java.io.Serializable {
        /**
         * Separate from UserTipsInfo.is_admin, and the two are never synchronized here, so a
         * caller must choose which level to read.
         */
        private int is_admin;
        private UserTipsInfo userinfo;

        public int getIs_admin() {
            return is_admin;
        }

        public UserTipsInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class UserTipsInfo implements java.io.Serializable {
        private int age;
        private String appface;
        private int costlevel;
        private int follow;
        /**
         * Fully qualified although RoomHonor is in this same package, so it names the same type as
         * the plain RoomHonor fields elsewhere.
         */
        private com.zenroro.club.sv.bean.RoomHonor honor;
        private String intro;
        private int isVerfy;
        private int is_admin;
        private int is_block;
        private int isgoldmaster;
        private String location;
        private int mystery;
        private String nickname;
        /**
         * Kept as a String, so an absent value reads null rather than 0.
         */
        private String numid;
        private int rcostlevel;
        private int sex;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getFollow() {
            return follow;
        }

        public com.zenroro.club.sv.bean.RoomHonor getHonor() {
            return honor;
        }

        public String getIntro() {
            return intro;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public int getIs_block() {
            return is_block;
        }

        public int getIsgoldmaster() {
            return isgoldmaster;
        }

        public String getLocation() {
            return location;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNumid() {
            return numid;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getSex() {
            return sex;
        }
    }
}
