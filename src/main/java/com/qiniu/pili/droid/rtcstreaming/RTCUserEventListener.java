/*
 * Tells, by user id, when a remote user joins or leaves the conference.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCUserEventListener {
    void onUserJoinConference(String remoteUserId);

    void onUserLeaveConference(String remoteUserId);
}
