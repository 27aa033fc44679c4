package com.netease.nis.alivedetected;

/**
 * The actions a user is asked to do, plus the two outcome tips (error, passed). Each action ID is
 * one character, so a sequence can be written as a string of IDs.
 */
public enum ActionType {
    /**
     * Each ID is a single digit in declaration order, and actionTip is the text shown. Changing an
     * ID changes the meaning of sequence strings.
     */
    ACTION_STRAIGHT_AHEAD("0", "请正对手机屏幕"),
    ACTION_TURN_HEAD_TO_RIGHT("1", "请慢慢右转头"),
    ACTION_TURN_HEAD_TO_LEFT("2", "请慢慢左转头"),
    ACTION_OPEN_MOUTH("3", "请张张嘴"),
    ACTION_BLINK_EYES("4", "请眨眨眼"),
    ACTION_ERROR("5", "检测出错"),
    ACTION_PASSED("6", "动作通过");

    private final String actionID;
    private final String actionTip;

    ActionType(String actionID, String actionTip) {
        this.actionID = actionID;
        this.actionTip = actionTip;
    }

    public String getActionID() {
        return actionID;
    }

    public String getActionTip() {
        return actionTip;
    }
}
