/*
 * Holds one page of records: the response carries a FeeData with a coin count, a list of FeeBean
 * rows and a next_page value. Each row holds two user ids, two time strings, cost, cash, levels,
 * status and profile fields. The types only store and return values; nothing is computed,
 * validated or converted. Ints default to 0 and strings, the list and the nested data to null
 * until set, so getData().getList() needs a null check at both steps.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FeeGetResponse extends HttpBaseResponse {

    private FeeData data;

    public FeeData getData() {
        return data;
    }

    public void setData(FeeData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one with new needs an enclosing FeeGetResponse instance.
     */
    public class FeeData{
        /**
         * coin is a single value for the whole response, held outside the list rows.
         */
        private int coin;//动态币
        private List<FeeBean> list;
        /**
         * An unset next_page reads 0, the same as an explicit 0, so the two cannot be told apart
         * here.
         */
        private int next_page;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        /**
         * Returns the stored reference itself, not a copy; null until setList is called.
         */
        public List<FeeBean> getList() {
            return list;
        }

        public void setList(List<FeeBean> list) {
            this.list = list;
        }

        public int getNext_page() {
            return next_page;
        }

        public void setNext_page(int next_page) {
            this.next_page = next_page;
        }
    }
    /**
     * One row of the list, also a non-static inner class tied to an enclosing FeeGetResponse.
     */
    public class FeeBean{
        private int charmLevel;         //魅力等级
        private int wealthLevel;        //财富等级
        private int age;
        /**
         * uid and tuid are two separate ids per row; nothing here says which side is the current
         * user.
         */
        private int uid;
        private int tuid;
        /**
         * ctime and reply_time stay raw strings; no date parsing happens here, so any format check
         * falls to the caller.
         */
        private String ctime;           //约见申请时间
        private String reply_time;      //约见结束时间
        /**
         * cost and cash are per-row ints; nothing here sums them across rows.
         */
        private int cost;               //支付的币
        private int roomid;
        private int cash;               //双方获得的约见经验
        /**
         * An unset status reads 0, which is not among the listed codes, so a caller can treat it
         * as missing.
         */
        private int status;             //约见状态 10:已约聊  11:申请约聊被拒绝  12:申请约聊自动拒绝   13:申请约聊超时自动取消
                                            //20:申请约聊待处理  21:审核约聊待处理
        private int sex;
        private String appface;
        private String nickname;
        private boolean videoverify;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public boolean isVideoverify() {
            return videoverify;
        }

        public void setVideoverify(boolean videoverify) {
            this.videoverify = videoverify;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTuid() {
            return tuid;
        }

        public void setTuid(int tuid) {
            this.tuid = tuid;
        }
    }
}
