/*
 * Carries a recommendation listing from an HTTP reply. data holds one NewLikeData with a list of
 * RecommendItem entries, int counts, three avatar arrays, a price string, tip text and two lists
 * of integers. Trade separately pairs an int id with a name. NewLikeData and Trade are non-static
 * inner classes, so each instance belongs to an enclosing NewLikeResponse. Every accessor just
 * stores and returns references or values, without copying or checking them.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class NewLikeResponse extends HttpBaseResponse {
    private NewLikeData data;

    public NewLikeData getData() {
        return data;
    }

    public void setData(NewLikeData data) {
        this.data = data;
    }

    public class Trade{
        private int trade_id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }

    public class NewLikeData{
        /**
         * newreg, near, suliao_count, guide_fast_chat and video_update are ints that stay 0 until
         * set, so 0 also stands for a value that was never supplied.
         */
        private int newreg;
        private int near;
        private String tab;
        /**
         * getList returns the same object that was stored, so changes made through it affect this
         * payload. The list is null until setList runs.
         */
        private List<RecommendItem> list;
        /**
         * The price is kept as text rather than a number, so the caller shows or parses it.
         */
        private String suliao_price;
        /**
         * The three face arrays are held by reference and may be null or empty. Code indexing into
         * them must check the length first, since an index past the end throws
         * ArrayIndexOutOfBoundsException.
         */
        private String [] suliao_face;
        private String [] near_face;
        private String [] new_face;
        private int suliao_count;
        private String videopa_tips;
        private int guide_fast_chat;
        /**
         * Same shape as the list pair in MsgPush: boxed Integer lists returned by reference and
         * null until set.
         */
        private List<Integer> hiddenlive;
        private List<Integer> hiddenrec;
        private int video_update;
        private String video_bg;

        public String getVideo_bg() {
            return video_bg;
        }

        public void setVideo_bg(String video_bg) {
            this.video_bg = video_bg;
        }

        public int getVideo_update() {
            return video_update;
        }

        public void setVideo_update(int video_update) {
            this.video_update = video_update;
        }

        public int getGuide_fast_chat() {
            return guide_fast_chat;
        }

        public void setGuide_fast_chat(int guide_fast_chat) {
            this.guide_fast_chat = guide_fast_chat;
        }

        public String getVideopa_tips() {
            return videopa_tips;
        }

        public void setVideopa_tips(String videopa_tips) {
            this.videopa_tips = videopa_tips;
        }

        public String[] getSuliao_face() {
            return suliao_face;
        }

        public void setSuliao_face(String[] suliao_face) {
            this.suliao_face = suliao_face;
        }

        public int getSuliao_count() {
            return suliao_count;
        }

        public void setSuliao_count(int suliao_count) {
            this.suliao_count = suliao_count;
        }

        public String[] getNew_face() {
            return new_face;
        }

        public void setNew_face(String[] new_face) {
            this.new_face = new_face;
        }

        public String[] getNear_face() {
            return near_face;
        }

        public void setNear_face(String[] near_face) {
            this.near_face = near_face;
        }

        public String getSuliao_price() {
            return suliao_price;
        }

        public void setSuliao_price(String suliao_price) {
            this.suliao_price = suliao_price;
        }

        public int getNear() {
            return near;
        }

        public void setNear(int near) {
            this.near = near;
        }

        public int getNewreg() {
            return newreg;
        }

        public void setNewreg(int newreg) {
            this.newreg = newreg;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public List<RecommendItem> getList() {
            return list;
        }

        public void setList(List<RecommendItem> list) {
            this.list = list;
        }

        public List<Integer> getHiddenlive() {
            return hiddenlive;
        }

        public void setHiddenlive(List<Integer> hiddenlive) {
            this.hiddenlive = hiddenlive;
        }

        public List<Integer> getHiddenrec() {
            return hiddenrec;
        }

        public void setHiddenrec(List<Integer> hiddenrec) {
            this.hiddenrec = hiddenrec;
        }
    }

}
