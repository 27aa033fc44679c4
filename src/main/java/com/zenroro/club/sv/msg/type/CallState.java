/*
 * Lists the call states and sorts them into audio and video groups.
 */
package com.zenroro.club.sv.msg.type;

/**
 * States of an audio/video call, from dialing or ringing through connecting to the live call.
 */
public enum CallState {
    INVALID,
    OUTGOING_AUDIO_CALLING,
    INCOMING_AUDIO_CALLING,
    OUTGOING_AUDIO_TO_VIDEO,
    INCOMING_AUDIO_TO_VIDEO,
    AUDIO_CONNECTING,
    AUDIO,
    OUTGOING_VIDEO_CALLING,
    INCOMING_VIDEO_CALLING,
    VIDEO_CONNECTING,
    VIDEO;

    /**
     * Both audio-to-video states count as audio, because the call is still audio until the switch
     * completes. INVALID and null are in neither group, so both checks return false for them.
     */
    public static boolean isAudioState(CallState state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING || state == OUTGOING_AUDIO_TO_VIDEO
                || state == INCOMING_AUDIO_TO_VIDEO || state == AUDIO_CONNECTING || state == AUDIO;
    }

    public static boolean isVideoState(CallState state) {
        return state == OUTGOING_VIDEO_CALLING || state == INCOMING_VIDEO_CALLING || state == VIDEO_CONNECTING
                || state == VIDEO;
    }
}
