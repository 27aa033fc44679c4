/*
 * Reads a single Search record under data, not a list: one user's uid, nickname, appface, level,
 * sex and isLive.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class SearchResultResponse extends HttpBaseResponse implements java.io.Serializable {
    private Search data;

    public Search getData() {
        return data;
    }

    public static class Search implements java.io.Serializable {
        private String appface;
        /**
         * isLive is an int, not a boolean, so callers compare it against a number; a missing key
         * reads as 0.
         */
        private int isLive;
        private int level;
        private String nickname;
        private int sex;
        /**
         * uid is a String here, while PushLiveListResponse.PushLive holds it as an int, so values
         * can't be compared across the two without parsing.
         */
        private String uid;

        public String getAppface() {
            return appface;
        }

        public int getIsLive() {
            return isLive;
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

        public String getUid() {
            return uid;
        }
    }
}
