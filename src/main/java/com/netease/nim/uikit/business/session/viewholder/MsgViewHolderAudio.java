package com.netease.nim.uikit.business.session.viewholder;

/** Limits of voice messages shown in the chat. */
public class MsgViewHolderAudio {
    /** The longest voice message, in seconds; the bubble is widest at this length. */
    public static final int MAX_AUDIO_TIME_SECOND = 60;

    private MsgViewHolderAudio() {
    }
}
