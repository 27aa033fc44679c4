package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Plain text, type 12. The text is stored under "msg", the same key notices use.
 */
public class PlainTextAttachment extends BaseAttachment {
    private String text;

    public PlainTextAttachment() {
        super(12);
    }

    @Override
    protected void parseParams(e_2 data) {
        text = data.j("msg");
    }

    @Override
    protected e_2 buildParams() {
        e_2 json = new e_2();
        json.a("msg", text);
        return json;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
