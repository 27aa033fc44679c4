/*
 * Wraps a response payload of six figures: live_time as text plus view, like, fans, gold and cash
 * counts as ints, each passed unchanged through a getter and setter.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class EndLiveTipsResponse extends HttpBaseResponse {

    private EndLiveTips data;

    public EndLiveTips getData() {
        return data;
    }

    public void setData(EndLiveTips data) {
        this.data = data;
    }

    public class EndLiveTips {
        /**
         * Text rather than a number, so no arithmetic can be done on it without parsing, and this
         * class defines no format for it.
         */
        private String live_time;
        private int view_num;
        private int like_num;
        private int fans_num;
        private int gold_num;
        private int cash_num;

        /**
         * Accessors are grouped out of field order, getters first and then setters for most
         * fields; gold_num is the one field whose getter and setter sit together.
         */
        public int getGold_num() {
            return gold_num;
        }

        public void setGold_num(int gold_num) {
            this.gold_num = gold_num;
        }

        public int getCash_num() {
            return cash_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public String getLive_time() {
            return live_time;
        }

        public int getView_num() {
            return view_num;
        }

        public void setCash_num(int cash_num) {
            this.cash_num = cash_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public void setLive_time(String live_time) {
            this.live_time = live_time;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }
    }
}
