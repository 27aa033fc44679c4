package com.netease.nim.uikit.business.session.audio;

/** Playback settings of voice messages: earpiece or speaker. */
public class MessageAudioControl {
    private static final MessageAudioControl INSTANCE = new MessageAudioControl();
    private boolean earPhoneMode;

    public static MessageAudioControl getInstance() {
        return INSTANCE;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }
}
