package com.zenroro.club.sv.msg.avchat;

/**
 * What the call panels ask of the call controller: answer, refuse or end the call, camera actions,
 * and the call's type, stage and record id.
 */
public interface CallActionListener {
    /**
     * Panels only ask through these methods; the controller behind them holds the call's state.
     */
    void hangUpCall();

    void cancelCall();

    void acceptIncoming();

    void switchCamera();

    void toggleVideoMute();

    int getCallType();

    String getRtId();

    int getCallStage();

    boolean isIncoming();

    void loadCover(String url);
}
