/*
 * Wraps a response payload of three strings, url, kefu_id and remark, held in an inner class and
 * passed through plain getters and setters.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CustomServiceResponse extends HttpBaseResponse {
    private CustomServiceData data;

    public CustomServiceData getData() {
        return data;
    }

    public void setData(CustomServiceData data) {
        this.data = data;
    }

    /**
     * Non-static inner class of the response; its fields stay null until set, so callers must
     * check url before using it.
     */
    public class CustomServiceData {
        private String url;
        private String kefu_id;
        private String remark;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKefu_id() {
            return kefu_id;
        }

        public void setKefu_id(String kefu_id) {
            this.kefu_id = kefu_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
