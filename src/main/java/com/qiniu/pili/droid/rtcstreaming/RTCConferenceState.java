/*
 * Twelve states: ready, reconnection progress, audio and video publish results, user events, and
 * camera or recording failures.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * States reported to RTCConferenceStateChangedListener.
 */
public enum RTCConferenceState {
    READY,
    RECONNECTING,
    RECONNECTED,
    RECONNECT_FAIL,
    VIDEO_PUBLISH_SUCCESS,
    VIDEO_PUBLISH_FAILED,
    AUDIO_PUBLISH_SUCCESS,
    AUDIO_PUBLISH_FAILED,
    USER_JOINED_AGAIN,
    USER_KICKOUT_BY_HOST,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL
}
