/*
 * Holds a circle comment and extends SweetCircleHelper, so it inherits that class's members. All
 * seven fields are strings with both a getter and a setter, so an instance can be filled from JSON
 * or built by a caller field by field.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class SweetCircleComment extends SweetCircleHelper implements java.io.Serializable {
    private String content;
    /**
     * giftid, giftname and giftnum are all strings, giftnum included, so counts need parsing. They
     * sit in the same bean as content, and type is a string that callers compare as text.
     */
    private String giftid;
    private String giftname;
    private String giftnum;
    private String type;
    private String uid;
    private String uname;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
