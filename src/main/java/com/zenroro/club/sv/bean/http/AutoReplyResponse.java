/*
 * A response whose data is a list of AutoReply entries, each holding four ints and one String, all
 * read-only.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class AutoReplyResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * The getter returns this list itself, not a copy, and the list is null, not empty, when the
     * payload has none.
     */
    private List<AutoReply> data;

    public List<AutoReply> getData() {
        return data;
    }

    public static class AutoReply implements java.io.Serializable {
        /**
         * duration, id, state and type all read 0 when absent, so 0 can't tell a missing value
         * from a real zero.
         */
        private int duration;
        private int id;
        private String msg;
        private int state;
        private int type;

        public int getDuration() {
            return duration;
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }
    }
}
