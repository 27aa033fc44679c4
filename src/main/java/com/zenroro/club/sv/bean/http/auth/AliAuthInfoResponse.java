/*
 * Wraps a reply whose data is one AliAuthInfo holding a single string, infoStr, which is read and
 * written unchanged.
 */
package com.zenroro.club.sv.bean.http.auth;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AliAuthInfoResponse extends HttpBaseResponse {
    private AliAuthInfo data;

    public AliAuthInfo getData() {
        return data;
    }

    public void setData(AliAuthInfo data) {
        this.data = data;
    }

    public class AliAuthInfo {
        /**
         * Stays null until setInfoStr is called; the string is stored exactly as given.
         */
        private String infoStr;

        public String getInfoStr() {
            return infoStr;
        }

        public void setInfoStr(String infoStr) {
            this.infoStr = infoStr;
        }
    }

}
