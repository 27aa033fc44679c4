/*
 * Defines the type-10 message attachment, which has no fields: it always packs an empty data
 * object, and parsing reads nothing and keeps no state.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 10 with no payload fields.
 */
public class FraudWarningAttachment extends BaseAttachment {
    public FraudWarningAttachment() {
        super(10);
    }

    @Override
    protected JSONObject buildParams() {
        // An empty object rather than null, so packAttachment still writes "data".
        return new JSONObject();
    }

    @Override
    protected void parseParams(JSONObject data) {
    }
}
