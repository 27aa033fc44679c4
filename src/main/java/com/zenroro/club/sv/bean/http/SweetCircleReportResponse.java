package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class SweetCircleReportResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * Plain strings, one per entry; null when the JSON has no data key.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
