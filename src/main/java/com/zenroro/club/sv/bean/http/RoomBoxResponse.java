/*
 * Reads one Data object under data with a user's appface, nickname, several level ints, coin and a
 * nested RoomHonor. Every field is read-only once the JSON fills it.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.bean.RoomHonor;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class RoomBoxResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        private String appface;
        private int coin;
        /**
         * costlevel, rcostlevel and level are separate ints from the JSON; none is derived from
         * another here.
         */
        private int costlevel;
        private RoomHonor honor;
        private int level;
        /**
         * This msg belongs to Data and is separate from the outer response's msg inherited from
         * HttpBaseResponse.
         */
        private String msg;
        /**
         * mystery and sex are ints with no range checked; a missing key reads as 0, the same as a
         * sent 0.
         */
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int sex;

        public String getAppface() {
            return appface;
        }

        public int getCoin() {
            return coin;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getLevel() {
            return level;
        }

        public String getMsg() {
            return msg;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getSex() {
            return sex;
        }
    }
}
