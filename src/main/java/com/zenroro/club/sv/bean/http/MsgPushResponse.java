/*
 * Carries push and privacy switch settings from an HTTP reply. data holds one MsgPush whose fields
 * are mostly int flags, plus two lists of integers. MsgPush is a static nested class, unlike the
 * inner payload classes of the other responses here, so it can be built without an enclosing
 * MsgPushResponse. Each field is set and read on its own through its getter and setter pair. No
 * accessor validates, converts or copies anything, so the values are exactly what was last stored.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class MsgPushResponse extends HttpBaseResponse {

    /**
     * Null until setData assigns a MsgPush.
     */
    private MsgPush data;

    public MsgPush getData() {
        return data;
    }

    public void setData(MsgPush data) {
        this.data = data;
    }

    public static class MsgPush {
        /**
         * Every int switch below starts at 0 until its setter runs, so a 0 read back may mean an
         * explicit 0 or a value that was never set. No range is enforced, so any int is kept as
         * given.
         */
        private int popularize;  // 推广信息
        private int tips;  // 提示信息
        private int sweet;  // 甜蜜信息
        private int strange;  // 奇遇信息
        private int preview;
        private int live;  // 直播信息
        private int imdnd;  // 免打扰
        private int shield_contact;  // 屏蔽通讯录
        private int hidden_location;  // 隐藏城市
        private int fast_chat_voice;  // 语音快聊开关
        private int fast_chat_video;  // 视频快聊开关
        private int invisible; // 隐身
        private int mystery; // 神秘人
        private int strange_realtime; // 奇遇实时查询
        private int yueliao;   // 约聊
        private int linkmic;   // 连麦开关
        private int hidden_wtop1; // 隐身女神排行榜
        /**
         * hiddenlive and hiddenrec are held as List<Integer> references and stay null until set.
         * Their elements are boxed, so unboxing a null element to int throws NullPointerException.
         */
        private List<Integer> hiddenlive;
        private List<Integer> hiddenrec; // 推荐列表隐藏
        /**
         * These four fields are separate ints beside imdnd itself. Nothing here ties them to
         * imdnd, so each must be set and read on its own.
         */
        private int imdnd_sex;  // 性别
        private int imdnd_approve;  // 认证
        private int imdnd_level;  // 等级
        private int imdnd_location;  // 同城

        public int getImdnd_sex() {
            return imdnd_sex;
        }

        public void setImdnd_sex(int imdnd_sex) {
            this.imdnd_sex = imdnd_sex;
        }

        public int getImdnd_approve() {
            return imdnd_approve;
        }

        public void setImdnd_approve(int imdnd_approve) {
            this.imdnd_approve = imdnd_approve;
        }

        public int getImdnd_level() {
            return imdnd_level;
        }

        public void setImdnd_level(int imdnd_level) {
            this.imdnd_level = imdnd_level;
        }

        public int getImdnd_location() {
            return imdnd_location;
        }

        public void setImdnd_location(int imdnd_location) {
            this.imdnd_location = imdnd_location;
        }

        /**
         * Each getter returns the raw int unchanged. Code reading a switch must apply its own
         * meaning to values such as 0 or 1, since none is defined here.
         */
        public int getLinkmic() {
            return linkmic;
        }

        public void setLinkmic(int linkmic) {
            this.linkmic = linkmic;
        }

        public int getYueliao() {
            return yueliao;
        }

        public void setYueliao(int yueliao) {
            this.yueliao = yueliao;
        }

        public int getHidden_wtop1() {
            return hidden_wtop1;
        }

        public void setHidden_wtop1(int hidden_wtop1) {
            this.hidden_wtop1 = hidden_wtop1;
        }

        public int getStrange_realtime() {
            return strange_realtime;
        }

        public void setStrange_realtime(int strange_realtime) {
            this.strange_realtime = strange_realtime;
        }

        public int getMystery() {
            return mystery;
        }

        public void setMystery(int mystery) {
            this.mystery = mystery;
        }

        public int getInvisible() {
            return invisible;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public int getFast_chat_video() {
            return fast_chat_video;
        }

        public void setFast_chat_video(int fast_chat_video) {
            this.fast_chat_video = fast_chat_video;
        }

        public int getFast_chat_voice() {
            return fast_chat_voice;
        }

        public void setFast_chat_voice(int fast_chat_voice) {
            this.fast_chat_voice = fast_chat_voice;
        }

        public int getHidden_location() {
            return hidden_location;
        }

        public void setHidden_location(int hidden_location) {
            this.hidden_location = hidden_location;
        }

        public int getShield_contact() {
            return shield_contact;
        }

        public void setShield_contact(int shield_contact) {
            this.shield_contact = shield_contact;
        }

        public int getImdnd() {
            return imdnd;
        }

        public void setImdnd(int imdnd) {
            this.imdnd = imdnd;
        }

        public int getLive() {
            return live;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public int getPreview() {
            return preview;
        }

        public void setPreview(int preview) {
            this.preview = preview;
        }

        public int getStrange() {
            return strange;
        }

        public void setStrange(int strange) {
            this.strange = strange;
        }

        public int getSweet() {
            return sweet;
        }

        public void setSweet(int sweet) {
            this.sweet = sweet;
        }

        public int getTips() {
            return tips;
        }

        public void setTips(int tips) {
            this.tips = tips;
        }

        public int getPopularize() {
            return popularize;
        }

        public void setPopularize(int popularize) {
            this.popularize = popularize;
        }


        /**
         * Returns the stored list itself, not a copy, so a caller that adds or removes items
         * changes this MsgPush as well.
         */
        public List<Integer> getHiddenlive() {
            return hiddenlive;
        }

        public void setHiddenlive(List<Integer> hiddenlive) {
            this.hiddenlive = hiddenlive;
        }

        public List<Integer> getHiddenrec() {
            return hiddenrec;
        }

        /**
         * Keeps the caller's list reference as is, so later changes to that list show up here.
         */
        public void setHiddenrec(List<Integer> hiddenrec) {
            this.hiddenrec = hiddenrec;
        }
    }
}
