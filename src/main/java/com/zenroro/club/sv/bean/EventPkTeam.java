package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class EventPkTeam implements java.io.Serializable {
    private String teamName;
    /**
     * Kept as a String, so numeric use needs parsing first.
     */
    private String teamNum;

    public String getTeamName() {
        return teamName;
    }

    public String getTeamNum() {
        return teamNum;
    }
}
