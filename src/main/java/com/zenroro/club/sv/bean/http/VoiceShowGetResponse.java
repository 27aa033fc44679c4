/*
 * Wraps a single VoiceShowInfo as the typed data of an HttpBaseResponse; getData returns null
 * until setData runs.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class VoiceShowGetResponse extends HttpBaseResponse {

    private VoiceShowInfo data;

    public VoiceShowInfo getData() {
        return data;
    }

    public void setData(VoiceShowInfo data) {
        this.data = data;
    }
}
