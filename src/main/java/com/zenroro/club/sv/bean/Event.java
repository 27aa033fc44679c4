/*
 * Carries seven read-only fields, one of them a nested EventExtend. With no setters or
 * constructor, values come from outside the shown methods, and unfilled ones stay null or 0.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class Event implements java.io.Serializable {
    private EventExtend extend;
    private String font;
    private String icon;
    private String link;
    /**
     * A primitive int, so an absent value reads as 0, not null.
     */
    private int position;
    private String tips;
    private String title;

    public EventExtend getExtend() {
        return extend;
    }

    public String getFont() {
        return font;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }
}
