package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class HuaweiPayResponse extends HttpBaseResponse implements java.io.Serializable {
    private HuaweiPayData data;

    public HuaweiPayData getData() {
        return data;
    }

    public static class HuaweiPayData implements java.io.Serializable {
        /**
         * The only field; null when the JSON omits it, so check before passing it on.
         */
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
