// Stand-in for the Huawei HMS Agent (Huawei ID sign-in, not served): sign-in result handler, with the auth code on success.
package com.huawei.android.hms.agent.hwid.handler;

public interface SignInHandler {
    void onResult(int rtnCode, String authCode);
}
