/*
 * Carries a list of record rows from an HTTP reply. Each RecordDetails holds timeline and date
 * strings, a coin amount kept as text, int bean and gold counts, a message and an int coin_type.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {

    /**
     * Null until setData runs. The getter returns the stored list itself, not a copy.
     */
    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public void setData(List<RecordDetails> data) {
        this.data = data;
    }

    public class RecordDetails{
        private String timeline;
        /**
         * coin is a String while bean and gold are ints, so the caller must parse coin before
         * summing amounts. The ints read 0 until set.
         */
        private String coin;
        private int bean;
        private int gold;
        private String ymd;
        private String msg;
        private int coin_type;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }

        public String getTimeline() {
            return timeline;
        }

        public void setTimeline(String timeline) {
            this.timeline = timeline;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public String getYmd() {
            return ymd;
        }

        public void setYmd(String ymd) {
            this.ymd = ymd;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }
}
