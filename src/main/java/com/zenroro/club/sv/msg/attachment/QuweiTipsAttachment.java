/*
 * Defines the type-13 message attachment, which has no fields: it always packs an empty data
 * object, and parsing ignores whatever data it is given.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 13 with no payload fields.
 */
public class QuweiTipsAttachment extends BaseAttachment {

    public QuweiTipsAttachment() {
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
