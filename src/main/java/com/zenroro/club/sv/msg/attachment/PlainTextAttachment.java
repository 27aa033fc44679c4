/*
 * Code 12 attachment holding one text string under msg. parseParams has no catch of its own, so an
 * exception ends in the parser's catch, which still returns the attachment.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class PlainTextAttachment extends BaseAttachment {
    private String text;

    public PlainTextAttachment() {
        super(12);
    }

    @Override
    protected void parseParams(JSONObject data) {
        text = data.getString("msg");
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject json = new JSONObject();
        json.put("msg", text);
        return json;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
