/*
 * Told when a remote window is attached to or detached from a user and when that user's first
 * remote frame arrives.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCRemoteWindowEventListener {

    void onFirstRemoteFrameArrived(String userId);
    void onRemoteWindowAttached(RTCVideoWindow videoWindow, String userId);
    void onRemoteWindowDetached(RTCVideoWindow videoWindow, String userId);

}
