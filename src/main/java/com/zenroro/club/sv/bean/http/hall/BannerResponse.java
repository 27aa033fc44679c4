/*
 * Holds a list of banner entries on top of the shared base response fields; data stays null until
 * setData runs, so check it before iterating.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.BannerHttpResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class BannerResponse extends HttpBaseResponse {

    List<BannerHttpResponse> data;

    public List<BannerHttpResponse> getData() {
        return data;
    }

    public void setData(List<BannerHttpResponse> data) {
        this.data = data;
    }
}
