/*
 * Carries a list of Integer values and a my_signed count inside a GetSignedCfg object. The
 * response stores that object through a method named GetSignedCfg rather than setData, and returns
 * it from getData.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class GetSignedCfgResponse extends HttpBaseResponse {

    private GetSignedCfg data;

    public GetSignedCfg getData() {
        return data;
    }

    /**
     * Despite its type-like name this is an ordinary void method that replaces data.
     */
    public void GetSignedCfg(GetSignedCfg data) {
        this.data = data;
    }

    public class GetSignedCfg{
        private List<Integer> cfg;
        private int my_signed;

        public List<Integer> getCfg() {
            return cfg;
        }

        public void setCfg(List<Integer> cfg) {
            this.cfg = cfg;
        }

        public int getMy_signed() {
            return my_signed;
        }

        public void setMy_signed(int my_signed) {
            this.my_signed = my_signed;
        }
    }
}
