/*
 * Code 222 attachment whose data holds its own type number and a msg string; getType reports that
 * inner number, while toJson still packs under 222.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.common.utils.AppLogger;

public class TypedTextAttachment extends BaseAttachment {
    private int messageType;
    private String message;

    public TypedTextAttachment() {
        super(222);
    }

    @Override
    protected void parseParams(JSONObject json) {
        try {
            // A missing inner type fails to unbox, the catch logs it, and msg is not read.
            messageType = json.getInteger("type");
            message = json.getString("msg");
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject json = new JSONObject();
        json.put("type", messageType);
        json.put("msg", message);
        return json;
    }

    @Override
    public int getType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
