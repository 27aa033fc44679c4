package com.netease.nim.uikit.avchatkit.config;

import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

/**
 * Engine settings of one call: server-side audio and video recording, and the call mode it was
 * started in.
 */
public class AVChatConfigs {
    /**
     * One parameter set per call; getAvChatParameters returns this same instance.
     */
    private final AVChatParameters parameters = new AVChatParameters();
    private final int callMode;

    public AVChatConfigs(boolean audioRecord, boolean videoRecord, int callMode) {
        this.callMode = callMode;
        // Server recording is chosen per call, while the video frame filter is always on.
        parameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, audioRecord);
        parameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, videoRecord);
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
    }

    public AVChatParameters getAvChatParameters() {
        return parameters;
    }

    public int getCallMode() {
        return callMode;
    }
}
