/*
 * Wraps a list of LianMaiInfo entries, each with a uid and an appface string, inside the
 * LianMaiListData returned by getData.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class LianMaiListResponse extends HttpBaseResponse {

    private LianMaiListData data;

    public LianMaiListData getData() {
        return data;
    }

    public void setData(LianMaiListData data) {
        this.data = data;
    }

    public class LianMaiListData{

        private List<LianMaiInfo> list;

        public List<LianMaiInfo> getList() {
            return list;
        }

        public void setList(List<LianMaiInfo> list) {
            this.list = list;
        }
    }

    public class LianMaiInfo{

        /**
         * uid is a String here, unlike the int uid in FeeGetResponse.FeeBean, so comparing ids
         * across the two needs a conversion.
         */
        private String uid;
        private String appface;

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
    }
}
