/*
 * Holds two EventPkTeam references, teamBlue and teamRed; setters store the given object as is, so
 * either may be null.
 */
package com.zenroro.club.sv.bean;

public class EventExtend {
    
    private EventPkTeam teamBlue;
    private EventPkTeam teamRed;
    public EventPkTeam getTeamBlue() {
        return teamBlue;
    }
    public void setTeamBlue(EventPkTeam teamBlue) {
        this.teamBlue = teamBlue;
    }
    public EventPkTeam getTeamRed() {
        return teamRed;
    }
    public void setTeamRed(EventPkTeam teamRed) {
        this.teamRed = teamRed;
    }
    
    
}
