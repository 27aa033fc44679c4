package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Type 10 with no payload fields.
 */
public class EmptyAttachment10 extends BaseAttachment {
    public EmptyAttachment10() {
        super(10);
    }

    @Override
    protected e_2 buildParams() {
        // An empty object rather than null, so packAttachment still writes "data".
        return new e_2();
    }

    @Override
    protected void parseParams(e_2 data) {
    }
}
