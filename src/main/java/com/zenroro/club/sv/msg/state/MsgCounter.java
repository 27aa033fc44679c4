package com.zenroro.club.sv.msg.state;

import java.io.Serializable;

/**
 * type is fixed at construction. count starts at zero, and setCount accepts any value, negatives
 * included.
 */
public class MsgCounter implements Serializable {

    protected final int type;
    private boolean dirty;
    private int count;

    public MsgCounter(int type) {
        this.type = type;
        count  = 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
