/*
 * Fallback for unknown codes that keeps the data object as a JSON string and reparses it when
 * sending, under type 0.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class RawAttachment extends BaseAttachment {
    private String raw;

    public RawAttachment() {
        super(0);
    }

    @Override
    protected void parseParams(JSONObject data) {
        this.raw = data.toJSONString();
    }

    @Override
    protected JSONObject buildParams() {
        // A string that fails to parse is swallowed, so toJson then leaves data out of the
        // envelope.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(raw);
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
