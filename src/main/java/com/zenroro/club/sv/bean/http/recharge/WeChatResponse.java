/*
 * Maps the data object of a WeChat payment answer into seven string fields, such as appid, mch_id
 * and prepay_id. Each is read back unchanged through a getter, and any missing key reads as null.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class WeChatResponse extends HttpBaseResponse implements java.io.Serializable {
    private WeChatData data;

    public WeChatData getData() {
        return data;
    }

    public static class WeChatData implements java.io.Serializable {
        /**
         * Every value stays a string, timestamp included, so each can be passed on exactly as
         * received with no number conversion.
         */
        private String appid;
        private String mch_id;
        private String nonce_str;
        private String prepay_id;
        private String return_msg;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
