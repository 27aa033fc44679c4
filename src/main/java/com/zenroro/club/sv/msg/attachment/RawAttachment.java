package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Holds an unrecognized payload as text. It has type 0, so toJson packs it under 0 whatever type
 * it arrived with.
 */
public class RawAttachment extends BaseAttachment {
    private String raw;

    public RawAttachment() {
        super(0);
    }

    @Override
    protected void parseParams(e_2 data) {
        this.raw = data.a();
    }

    @Override
    protected e_2 buildParams() {
        e_2 jsonObject = null;
        // If raw cannot be rebuilt, null is returned and the envelope has no "data".
        try {
            jsonObject = e_2.b(raw);
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
