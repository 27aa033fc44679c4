/*
 * Carries a response payload holding one Alert, made of an img string and a uri_type and uri_param
 * pair.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class DialogAlertResponse extends HttpBaseResponse {

    private DialogAlertData data;

    public DialogAlertData getData() {
        return data;
    }

    /**
     * Despite its get-style name, this stores the argument in data; it is the only method in this
     * class that assigns data, so callers set the payload through this name.
     */
    public void GetSignedCfg(DialogAlertData data) {
        this.data = data;
    }

    public class DialogAlertData {
        private Alert alert;

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }
    }

    /**
     * Sibling of DialogAlertData rather than nested in it, so both are inner classes of the
     * response.
     */
    public class Alert {
        private String img;
        private String uri_param;
        private String uri_type;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUri_type() {
            return uri_type;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        public String getUri_param() {
            return uri_param;
        }

        public void setUri_param(String uri_param) {
            this.uri_param = uri_param;
        }

    }
}
