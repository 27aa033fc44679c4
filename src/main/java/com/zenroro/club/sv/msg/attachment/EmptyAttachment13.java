package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 13 with no payload fields.
 */
public class EmptyAttachment13 extends BaseAttachment {

    public EmptyAttachment13() {
        super(13);
    }

    @Override
    protected JSONObject buildParams() {
        // An empty object, not null, keeps "data" in the packed envelope.
        return new JSONObject();
    }

    @Override
    protected void parseParams(JSONObject data) {

    }
}
