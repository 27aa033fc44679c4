package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class UploadFileResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * data is a bare string, not an object; null when the JSON omits it.
     */
    private String data;

    public String getData() {
        return data;
    }
}
