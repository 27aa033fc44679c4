package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Type 11 with no payload fields.
 */
public class EmptyAttachment11 extends BaseAttachment {
    public EmptyAttachment11() {
        super(11);
    }

    @Override
    protected e_2 buildParams() {
        // An empty object rather than null, so the envelope keeps its "data" key.
        return new e_2();
    }

    @Override
    protected void parseParams(e_2 data) {
    }
}
