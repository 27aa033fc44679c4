package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;
import com.zenroro.club.sv.common.utils.AppLogger;

/**
 * Its "type" key sits inside data and is separate from the envelope type 222.
 */
public class TypedTextAttachment extends BaseAttachment {
    private int messageType;
    private String message;

    public TypedTextAttachment() {
        super(222);
    }

    @Override
    protected void parseParams(e_2 json) {
        try {
            // A parse failure is logged and leaves earlier fields set.
            messageType = json.f("type");
            message = json.j("msg");
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    protected e_2 buildParams() {
        e_2 json = new e_2();
        json.a("type", messageType);
        json.a("msg", message);
        return json;
    }

    /**
     * Returns the inner message type. toJson still packs under 222, because BaseAttachment uses
     * the field.
     */
    @Override
    public int getType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
