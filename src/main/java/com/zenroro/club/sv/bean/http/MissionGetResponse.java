/*
 * Holds the decoded reply of a mission lookup. The status fields come from HttpBaseResponse, and
 * the payload sits in data as one MissionUserInfo, read and written only through plain getters and
 * setters. MissionUserInfo is a non-static inner class, so every instance keeps a reference to an
 * enclosing MissionGetResponse, and code outside must create one as outer.new MissionUserInfo().
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MissionGetResponse extends HttpBaseResponse {
    /**
     * Null until setData assigns it. getData returns the same object that was stored, not a copy.
     */
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    public void setData(MissionUserInfo data) {
        this.data = data;
    }

    public class MissionUserInfo{
        private String uid;
        private String appface;
        private String content;
        private String price_content;
        private String verfy_video;
        private String screenshot;
        /**
         * sex, timeout and type are primitive ints that read 0 until their setters run, so a 0
         * cannot be told apart from a value that was never set. No range is checked, so any int is
         * stored as given.
         */
        private int sex;
        private int timeout;
        private int type;

        public int getSex() {
            return sex;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setVerfy_video(String verfy_video) {
            this.verfy_video = verfy_video;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPrice_content() {
            return price_content;
        }

        public void setPrice_content(String price_content) {
            this.price_content = price_content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
