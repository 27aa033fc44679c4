package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class TagResponse extends HttpBaseResponse {

    public static class Tags {
    }
}
