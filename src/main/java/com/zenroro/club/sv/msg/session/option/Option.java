/*
 * Serializable value holding an integer code and a text label, with plain getters and setters and
 * no other behavior.
 */
package com.zenroro.club.sv.msg.session.option;

import java.io.Serializable;

public class Option implements Serializable {
    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
