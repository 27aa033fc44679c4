/*
 * Wraps a RechargeSuccessBean from the NetEase NIM UI kit as the data of an HTTP reply, with
 * status fields inherited from HttpBaseResponse.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.netease.nim.uikit.bean.RechargeSuccessBean;

/**
 * 充值成功
 */
public class RechargeSuccessResponse extends HttpBaseResponse {

    private RechargeSuccessBean data;

    public RechargeSuccessBean getData() {
        return data;
    }

    public void setData(RechargeSuccessBean data) {
        this.data = data;
    }
}
