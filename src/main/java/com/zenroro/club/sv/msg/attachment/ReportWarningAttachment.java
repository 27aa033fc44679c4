/*
 * Defines the type-11 message attachment, which carries no fields: it packs an empty data object
 * every time and ignores the data it is parsed from.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 11 with no payload fields.
 */
public class ReportWarningAttachment extends BaseAttachment {
    public ReportWarningAttachment() {
        super(11);
    }

    @Override
    protected JSONObject buildParams() {
        // An empty object rather than null, so the envelope keeps its "data" key.
        return new JSONObject();
    }

    @Override
    protected void parseParams(JSONObject data) {
    }
}
