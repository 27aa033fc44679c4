/*
 * Holds one MySignGirl object under data, with int flags, string values and a nested Banner. The
 * fields have no setters, so the JSON fills them and callers only read them back through getters.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.bean.Banner;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class MySignGirlResponse extends HttpBaseResponse implements java.io.Serializable {
    private MySignGirl data;

    public MySignGirl getData() {
        return data;
    }

    /**
     * A missing int key reads as 0 and a missing string key as null, so a 0 from getState or
     * getApprove can't tell a sent zero from an absent key.
     */
    public static class MySignGirl implements java.io.Serializable {
        private int approve;
        private com.zenroro.club.sv.bean.Banner banner;
        /**
         * The two code_rate values arrive as strings, so comparing min against max needs parsing
         * first.
         */
        private String code_rate_max;
        private String code_rate_min;
        private String high_px;
        private int qq;
        private int realname;
        private int state;

        public int getApprove() {
            return approve;
        }

        public com.zenroro.club.sv.bean.Banner getBanner() {
            return banner;
        }

        public String getCode_rate_max() {
            return code_rate_max;
        }

        public String getCode_rate_min() {
            return code_rate_min;
        }

        public String getHigh_px() {
            return high_px;
        }

        public int getQq() {
            return qq;
        }

        public int getRealname() {
            return realname;
        }

        public int getState() {
            return state;
        }
    }
}
