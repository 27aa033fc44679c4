// Stand-in for the Huawei HMS Agent (HMS push, not served): connection result handler.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
