/*
 * Models an income summary response: a DaliyIncome payload with yesterday and month cash figures,
 * yesterday bean and gold counts, two title strings, a Jump target and a list of IncomeUser
 * entries. IncomeUser and Jump are sibling inner classes of the response, not of DaliyIncome,
 * which refers to them through the outer class. All values pass through getters and setters with
 * no arithmetic, so every figure, averages included, is stored exactly as set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class DailyIncomeResponse extends HttpBaseResponse{

    private  DaliyIncome data;

    public DaliyIncome getData() {
        return data;
    }

    public void setData(DaliyIncome data) {
        this.data = data;
    }

    /**
     * All amounts are ints, so fractional values cannot be held and totals above
     * Integer.MAX_VALUE, 2147483647, cannot be represented.
     */
    public class DaliyIncome{
        private Jump jump;
        private int yesterday_cash;
        private int yesterday_avg_cash;
        /**
         * Stored by its setter rather than computed from month_cash, so nothing here keeps the
         * average consistent with the total.
         */
        private int month_avg_cash;
        private int month_cash;
        /**
         * Entries keep whatever order the setter received; the class does not sort them by cash,
         * and the getter returns the same list.
         */
        private List<IncomeUser> rank;

        private int yesterday_bean;
        private int yesterday_gold;

        public int getYesterday_bean() {
            return yesterday_bean;
        }

        public void setYesterday_bean(int yesterday_bean) {
            this.yesterday_bean = yesterday_bean;
        }

        public int getYesterday_gold() {
            return yesterday_gold;
        }

        public void setYesterday_gold(int yesterday_gold) {
            this.yesterday_gold = yesterday_gold;
        }

        public String getJump_title() {
            return jump_title;
        }

        public void setJump_title(String jump_title) {
            this.jump_title = jump_title;
        }

        private String jump_title;

        public Jump getJump() {
            return jump;
        }

        public void setJump(Jump jump) {
            this.jump = jump;
        }

        public String getRank_title() {
            return rank_title;
        }

        public void setRank_title(String rank_title) {
            this.rank_title = rank_title;
        }

        private String rank_title;

        public int getYesterday_cash() {
            return yesterday_cash;
        }

        public void setYesterday_cash(int yesterday_cash) {
            this.yesterday_cash = yesterday_cash;
        }

        public int getYesterday_avg_cash() {
            return yesterday_avg_cash;
        }

        public void setYesterday_avg_cash(int yesterday_avg_cash) {
            this.yesterday_avg_cash = yesterday_avg_cash;
        }

        public int getMonth_avg_cash() {
            return month_avg_cash;
        }

        public void setMonth_avg_cash(int month_avg_cash) {
            this.month_avg_cash = month_avg_cash;
        }

        public int getMonth_cash() {
            return month_cash;
        }

        public void setMonth_cash(int month_cash) {
            this.month_cash = month_cash;
        }

        public List<IncomeUser> getRank() {
            return rank;
        }

        public void setRank(List<IncomeUser> rank) {
            this.rank = rank;
        }
    }
    /**
     * Inner class of the response; every instance is tied to an enclosing DailyIncomeResponse, so
     * outside the class it is created as response.new IncomeUser().
     */
    public class IncomeUser{
        private  String nickname;
        private  int age;
        private  int sex;
        private  int level;
        /**
         * Per-entry amount, also an int; the class does not check it against month_cash or
         * yesterday_cash.
         */
        private  int cash;

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        private  int uid;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        private  String appface;
    }

    /**
     * Holds a uri_type and uri_param pair as Strings; neither is parsed or validated here, so
     * callers interpret both.
     */
    public class Jump{
        private  String uri_param;

        public String getUri_param() {
            return uri_param;
        }

        public void setUri_param(String uri_param) {
            this.uri_param = uri_param;
        }

        public String getUri_type() {
            return uri_type;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        private  String uri_type;
    }
}
