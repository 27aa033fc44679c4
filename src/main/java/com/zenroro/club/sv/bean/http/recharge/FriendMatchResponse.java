/*
 * Reads one myFriends under data whose contacts list nests more myFriends, so the same type
 * describes both the top record and each contact. sign is the one field callers can rewrite after
 * parsing.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class FriendMatchResponse extends HttpBaseResponse implements java.io.Serializable {
    private myFriends data;

    public myFriends getData() {
        return data;
    }

    public static class myFriends implements java.io.Serializable {
        private int age;
        private String appface;
        /**
         * A plain int as sent, with no time conversion done here; a missing key reads as 0.
         */
        private int beforeSecond;
        /**
         * Null when the JSON lacks contacts; each entry's own contacts list is read the same way.
         */
        private List<myFriends> contacts;
        private int level;
        private String nickname;
        private int sex;
        private String sign;
        /**
         * uid is a String here, unlike the int uid of PushLiveListResponse.PushLive, so comparing
         * the two needs parsing.
         */
        private String uid;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public List<myFriends> getContacts() {
            return contacts;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }

        public String getUid() {
            return uid;
        }
    }
}
