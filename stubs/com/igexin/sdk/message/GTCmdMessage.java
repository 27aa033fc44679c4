// Stand-in for the Getui push SDK (push service, not served): a command result (alias bind/unbind and the like).
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
