/*
 * Callback through which the conference manager reports state changes.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {

    void onConferenceStateChanged(RTCConferenceState state, int extra);

}
