package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class Skill implements java.io.Serializable {
    /**
     * girl_name is read-only, while name and sid have setters.
     */
    private String girl_name;
    private String name;
    /**
     * An int, so an absent value reads as 0.
     */
    private int sid;

    public String getGirl_name() {
        return girl_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
