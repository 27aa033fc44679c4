/*
 * Unlike most sibling responses, data is a List directly rather than one wrapper object. Each
 * LiveRecordCollectData groups hour, cash_num and period with a nested list of
 * LiveRecordCollectBean rows. Those rows repeat hour and cash_num alongside livetime.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class LiveRecordCollectResponse extends HttpBaseResponse {

    private List<LiveRecordCollectData> data;

    public List<LiveRecordCollectData> getData() {
        return data;
    }

    public void setData(List<LiveRecordCollectData> data) {
        this.data = data;
    }

    public class LiveRecordCollectData{
        private String hour;
        /**
         * Stored as given; nothing sums the cash_num values of the rows in list, so the two may
         * differ.
         */
        private int cash_num;
        private String period;
        private List<LiveRecordCollectBean> list;
        /**
         * openTag is a plain boolean, false until set, that a caller can change after loading
         * through setOpenTag.
         */
        private boolean openTag;

        public List<LiveRecordCollectBean> getList() {
            return list;
        }

        public boolean isOpenTag() {
            return openTag;
        }

        public void setOpenTag(boolean openTag) {
            this.openTag = openTag;
        }

        public void setList(List<LiveRecordCollectBean> list) {
            this.list = list;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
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
    }

    /**
     * Non-static inner class like LiveRecordCollectData; its int reads 0 and its strings null when
     * not set.
     */
    public class LiveRecordCollectBean{
        private String livetime;
        private String hour;
        private int cash_num;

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
    }
}
