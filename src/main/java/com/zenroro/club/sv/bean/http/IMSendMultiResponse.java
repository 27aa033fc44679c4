package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class IMSendMultiResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * A bare int, so an absent value reads as 0.
     */
    private int data;

    public int getData() {
        return data;
    }
}
