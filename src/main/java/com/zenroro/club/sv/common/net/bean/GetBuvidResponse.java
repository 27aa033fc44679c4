/*
 * Parses the buvid answer into a nested Data. Both levels have setters, so the object can also be
 * built by hand, and toString prints only the buvid.
 */
package com.zenroro.club.sv.common.net.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Answer of /trace/getbuvid: the device id that ApiClient sends as _buvid. */
public class GetBuvidResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String buvid;

        public String getBuvid() {
            return buvid;
        }

        public void setBuvid(String buvid) {
            this.buvid = buvid;
        }

        /**
         * Prints "buvid=" followed by the id, or "buvid=null" when it is unset.
         */
        @Override
        public String toString() {
            return "buvid=" + buvid;
        }
    }
}
