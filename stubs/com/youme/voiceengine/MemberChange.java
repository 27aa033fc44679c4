// Stand-in for the YouMe voice/video engine (native RTC engine, not served): one member joining or leaving a channel.
package com.youme.voiceengine;

public class MemberChange {
    public String userID;
    public boolean isJoin;

    public MemberChange(String userID, boolean isJoin) {
        this.userID = userID;
        this.isJoin = isJoin;
    }
}
