/*
 * Asked for each user whether that user's video stream should be subscribed.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCMediaSubscribeCallback {
    boolean isSubscribeVideoStream(String userId);
}
