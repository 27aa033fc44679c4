/*
 * Base for custom attachments: subclasses map their fields to and from a data object, and toJson
 * wraps the buildParams output in the type envelope.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class BaseAttachment implements MsgAttachment {
    protected int type;

    BaseAttachment(int type){
        this.type = type;
    }

    protected abstract JSONObject buildParams();


    protected abstract void parseParams(JSONObject data);

    /**
     * A null data object leaves every field at its default.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseParams(data);
        }
    }


    @Override
    public String toJson(boolean send) {
        return AttachmentParser.packAttachment(type, buildParams());
    }

    public int getType() {
        return type;
    }
}
