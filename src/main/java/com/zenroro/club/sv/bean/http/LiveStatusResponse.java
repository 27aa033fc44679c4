/*
 * Holds a LiveStatus object with a state int, a region string, an is_online flag, a roombg string
 * and its bg_statue code, all passed through unchanged.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LiveStatusResponse extends HttpBaseResponse {

    private LiveStatus data;

    public LiveStatus getData() {
        return data;
    }

    public void setData(LiveStatus data) {
        this.data = data;
    }

    public class LiveStatus{
        /**
         * state is an int with no codes defined here.
         */
        private int state;
        private String region;
        private int is_online;//是否在线人数算入
        private String roombg;
        /**
         * An unset value reads 0, which is one of the listed codes, so a missing value looks the
         * same as that code.
         */
        private int bg_statue; //背景图片设置的状态，0主播设置图片不能通过，1不是主播设置图片，2主播设置的图片审核通过


        public int getBg_statue() {
            return bg_statue;
        }

        public void setBg_statue(int bg_statue) {
            this.bg_statue = bg_statue;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getRoombg() {
            return roombg;
        }

        public void setRoombg(String roombg) {
            this.roombg = roombg;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIs_online() {
            return is_online;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
        }
    }


}
