/*
 * Carries a balance summary from an HTTP reply. data holds one MyCash with int totals, per-day and
 * per-month figures kept as strings, a list of Queue entries each pairing a datetime with a
 * message, and an invite link. Queue and MyCash are non-static inner classes, so each instance is
 * tied to an enclosing MyCashResponse. The accessors only store and return fields, with no
 * parsing, copying or checks.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class MyCashResponse extends HttpBaseResponse {


    private MyCash data;

    public MyCash getData() {
        return data;
    }

    public void setData(MyCash data) {
        this.data = data;
    }

    public class Queue{
        /**
         * Both Queue fields are kept as raw strings. datetime is not parsed into a date here, so
         * any ordering or formatting is left to the caller.
         */
        private String datetime;
        private String msg;

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public class MyCash{
        /**
         * bean, gold and yuan are ints that read 0 until set. today, yesterday, month and their
         * _gold and _bean variants are strings returned exactly as stored, so any arithmetic on
         * them needs the caller to parse them first.
         */
        private int bean;
        private int gold;
        private String today;
        private String yesterday;
        private String month;
        private String today_gold;
        private String yesterday_gold;
        private String month_gold;
        private String today_bean;
        private String yesterday_bean;
        private String month_bean;
        private int yuan;
        /**
         * Stored and returned by reference and null until setQueue runs, so callers that iterate
         * it must check for null first.
         */
        private List<Queue> queue;
        /**
         * Kept as a plain string with no checks on its form.
         */
        private String invite_url;
        public int getYuan() {
            return yuan;
        }

        public void setYuan(int yuan) {
            this.yuan = yuan;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public void setYesterday(String yesterday) {
            this.yesterday = yesterday;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public List<Queue> getQueue() {
            return queue;
        }

        public void setQueue(List<Queue> queue) {
            this.queue = queue;
        }

        public String getToday_gold() {
            return today_gold;
        }

        public void setToday_gold(String today_gold) {
            this.today_gold = today_gold;
        }

        public String getYesterday_gold() {
            return yesterday_gold;
        }

        public void setYesterday_gold(String yesterday_gold) {
            this.yesterday_gold = yesterday_gold;
        }

        public String getMonth_gold() {
            return month_gold;
        }

        public void setMonth_gold(String month_gold) {
            this.month_gold = month_gold;
        }

        public String getToday_bean() {
            return today_bean;
        }

        public void setToday_bean(String today_bean) {
            this.today_bean = today_bean;
        }

        public String getYesterday_bean() {
            return yesterday_bean;
        }

        public void setYesterday_bean(String yesterday_bean) {
            this.yesterday_bean = yesterday_bean;
        }

        public String getMonth_bean() {
            return month_bean;
        }

        public void setMonth_bean(String month_bean) {
            this.month_bean = month_bean;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }
    }
}
