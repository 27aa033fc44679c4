/*
 * Carries the reply to a video request: the response wraps one VideoPaGet, which groups six
 * strings and three int fields, each read and written through a paired getter and setter with no
 * checks.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.io.Serializable;

public class VideoPaGetResponse extends HttpBaseResponse {
    private VideoPaGet data;

    public VideoPaGet getData() {
        return data;
    }

    public void setData(VideoPaGet data) {
        this.data = data;
    }

    /**
     * Serializable, but as a non-static inner class it holds a hidden reference to its
     * VideoPaGetResponse, so serializing it also writes that outer object, whose class then has to
     * be serializable as well. With no serialVersionUID declared, Java derives one from the class
     * shape, so adding or removing members changes it.
     */
    public class VideoPaGet implements Serializable{
        /**
         * String fields read null until set, so callers reading rtmp or roomid must allow for
         * null.
         */
        private String rtmp;
        private String roomid;
        /**
         * free_event is an int and free_event_url a String; each is set on its own, so one can be
         * present without the other.
         */
        private int free_event;
        private String free_event_url;
        private int isClose;
        private String close_reason;
        private String layer_tips;//提示
        private String layer_img;//图片
        /**
         * Int fields such as sex and isClose read 0 until set.
         */
        private int sex;

        public String getFree_event_url() {
            return free_event_url;
        }

        public void setFree_event_url(String free_event_url) {
            this.free_event_url = free_event_url;
        }

        public int getFree_event() {
            return free_event;
        }

        public void setFree_event(int free_event) {
            this.free_event = free_event;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }

        public String getClose_reason() {
            return close_reason;
        }

        public void setClose_reason(String close_reason) {
            this.close_reason = close_reason;
        }

        public String getLayer_img() {
            return layer_img;
        }

        public void setLayer_img(String layer_img) {
            this.layer_img = layer_img;
        }

        public String getLayer_tips() {
            return layer_tips;
        }

        public void setLayer_tips(String layer_tips) {
            this.layer_tips = layer_tips;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }
    }
}
