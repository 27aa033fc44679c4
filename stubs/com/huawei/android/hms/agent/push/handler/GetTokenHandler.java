// Stand-in for the Huawei HMS Agent (HMS push, not served): token request result handler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
