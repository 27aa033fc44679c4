/*
 * Wraps a list of LiveRecordBean rows in LiveRecordData. Each row holds livetime, hour and title
 * strings and three int counts: cash_num, gold_num and view_num.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class LiveRecordResponse extends HttpBaseResponse {

    private LiveRecordData data;

    public LiveRecordData getData() {
        return data;
    }

    public void setData(LiveRecordData data) {
        this.data = data;
    }

    public class LiveRecordData{

        private List<LiveRecordBean> list;

        public List<LiveRecordBean> getList() {
            return list;
        }

        public void setList(List<LiveRecordBean> list) {
            this.list = list;
        }
    }

    public class LiveRecordBean{
        private String livetime;        //视屏直播时间
        /**
         * hour is a String, not a number, so any arithmetic on it needs parsing by the caller.
         */
        private String hour;
        /**
         * The three counts read 0 when missing and are held as int.
         */
        private int cash_num;
        private int gold_num;
        private int view_num;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLivetime() {
            return livetime;
        }

        public void setLivetime(String livetime) {
            this.livetime = livetime;
        }

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public int getCash_num() {
            return cash_num;
        }

        public void setCash_num(int cash_num) {
            this.cash_num = cash_num;
        }

        public int getGold_num() {
            return gold_num;
        }

        public void setGold_num(int gold_num) {
            this.gold_num = gold_num;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }
    }
}
