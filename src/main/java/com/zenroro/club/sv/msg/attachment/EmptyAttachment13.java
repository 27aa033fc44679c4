package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Type 13 with no payload fields.
 */
public class EmptyAttachment13 extends BaseAttachment {

    public EmptyAttachment13() {
        super(13);
    }

    @Override
    protected e_2 buildParams() {
        // An empty object, not null, keeps "data" in the packed envelope.
        return new e_2();
    }

    @Override
    protected void parseParams(e_2 data) {

    }
}
