/*
 * Holds the reply to a gift send: the response wraps one ChatRoomSendGiftData, a RoomUserBean
 * subclass that adds twelve ints, a long running total, a RoomBox, a RichMessage list and two
 * strings. Every field is private and reached only through its getter and setter, with no
 * validation or derived values, so ints read 0 and references read null until set.
 */
package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomUserBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

public class ChatRoomSendGiftResponse extends HttpBaseResponse {
    private ChatRoomSendGiftData data;

    public ChatRoomSendGiftData getData() {
        return data;
    }

    public void setData(ChatRoomSendGiftData data) {
        this.data = data;
    }

    /**
     * Non-static inner class extending RoomUserBean; it inherits that class's members, can stand
     * in for a RoomUserBean, and needs an enclosing ChatRoomSendGiftResponse when created in code.
     */
    public class ChatRoomSendGiftData extends RoomUserBean {
        /**
         * Two separate int ids are kept here; id and giftId are set independently and nothing ties
         * one to the other.
         */
        private int id;
        /**
         * The leading underscore is part of the name, so the accessors are get_num and set_num
         * rather than getNum.
         */
        private int _num;
        private int giftId; //礼物的id
        private int sort;
        private int rocketExpire;
        /**
         * Holds a single RoomBox reference, null until set; ChatRoomUserInfoResponse instead keeps
         * a List of RoomBox under the same name, treasure.
         */
        private RoomBox treasure;
        /**
         * The list reference is stored and returned unchanged, so a caller that edits the returned
         * list changes what this object holds.
         */
        private List<RichMessage> richText;
        private String giftName;
        private int repeatNum;
        /**
         * Declared long, unlike the other counters, so it can hold totals above the int maximum of
         * 2,147,483,647, for example 3,000,000,000.
         */
        private long historyBeanNum;
        private int sendGiftSort;
        /**
         * A zero multiple or winCoin cannot be told apart from one that was never set, since both
         * read 0.
         */
        private int multiple;
        private int winCoin;
        private int coin;
        private int show;
        private int supergift;
        /**
         * Read through getSvgaurl; null until setSvgaurl is called.
         */
        private String svgaurl;

        public String getSvgaurl() {
            return svgaurl;
        }

        public void setSvgaurl(String svgaurl) {
            this.svgaurl = svgaurl;
        }

        public int getSupergift() {
            return supergift;
        }

        public void setSupergift(int supergift) {
            this.supergift = supergift;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public int get_num() {
            return _num;
        }

        public void set_num(int _num) {
            this._num = _num;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public void setRocketExpire(int rocketExpire) {
            this.rocketExpire = rocketExpire;
        }

        public RoomBox getTreasure() {
            return treasure;
        }

        public void setTreasure(RoomBox treasure) {
            this.treasure = treasure;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public void setRichText(List<RichMessage> richText) {
            this.richText = richText;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getRepeatNum() {
            return repeatNum;
        }

        public void setRepeatNum(int repeatNum) {
            this.repeatNum = repeatNum;
        }

        public long getHistoryBeanNum() {
            return historyBeanNum;
        }

        public void setHistoryBeanNum(long historyBeanNum) {
            this.historyBeanNum = historyBeanNum;
        }

        public int getSendGiftSort() {
            return sendGiftSort;
        }

        public void setSendGiftSort(int sendGiftSort) {
            this.sendGiftSort = sendGiftSort;
        }

        public int getMultiple() {
            return multiple;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public int getWinCoin() {
            return winCoin;
        }

        public void setWinCoin(int winCoin) {
            this.winCoin = winCoin;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }

}
