package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class CoinResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * Null when the response has no data; check it before reading.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * bean, coin and gold are ints, so absent values read as 0.
         */
        private int bean;
        private int coin;
        private int gold;

        public int getBean() {
            return bean;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }
    }
}
