/*
 * A response whose data is a single AlipayAuthor of twelve String fields, read through getters
 * only. Nothing here combines, orders or checks these values; callers decide how they are used
 * together.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class AlipayAuthoriResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * Null when the response carries no data, so getData() needs a null check before any field is
     * read.
     */
    private AlipayAuthor data;

    public AlipayAuthor getData() {
        return data;
    }

    /**
     * Every field is a String, so absent entries read null rather than a default value.
     */
    public static class AlipayAuthor implements java.io.Serializable {
        private String apiname;
        private String app_id;
        private String app_name;
        private String auth_type;
        private String biz_type;
        private String method;
        private String pid;
        private String product_id;
        private String scope;
        /**
         * sign and sign_type are kept as received; this class neither computes nor verifies them.
         */
        private String sign;
        private String sign_type;
        private String target_id;

        public String getApiname() {
            return apiname;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getAuth_type() {
            return auth_type;
        }

        public String getBiz_type() {
            return biz_type;
        }

        public String getMethod() {
            return method;
        }

        public String getPid() {
            return pid;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getScope() {
            return scope;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getTarget_id() {
            return target_id;
        }
    }
}
