package com.netease.nis.alivedetected;

/**
 * Progress of a liveness check, as reported by AliveDetector.
 */
public interface DetectedListener {
    /**
     * false means the detector failed to start; no other callback follows for that start.
     */
    void onReady(boolean isSuccess);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType stateTip, String actionTip);

    void onPassed(boolean isPassed, String token);

    void onError(int code, String msg, String token);

    void onOverTime();
}
