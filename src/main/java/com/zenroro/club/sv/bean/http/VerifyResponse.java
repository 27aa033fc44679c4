/*
 * Wraps a verification reply: the response holds one VerifyData with three int fields, each
 * exposed through a getter and setter pair.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class VerifyResponse extends HttpBaseResponse {
    private VerifyData data;

    public VerifyData getData() {
        return data;
    }

    public void setData(VerifyData data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so outside code needs an enclosing VerifyResponse to create one.
     */
    public class VerifyData{
        /**
         * None of the three ints is range-checked; whatever value a setter receives is kept, and a
         * field that was never set reads 0.
         */
        private int userverify;
        private int approve;
        private int zhimaverify;

        public int getUserverify() {
            return userverify;
        }

        public void setUserverify(int userverify) {
            this.userverify = userverify;
        }

        public int getApprove() {
            return approve;
        }

        public void setApprove(int approve) {
            this.approve = approve;
        }

        public int getZhimaverify() {
            return zhimaverify;
        }

        public void setZhimaverify(int zhimaverify) {
            this.zhimaverify = zhimaverify;
        }
    }

}
