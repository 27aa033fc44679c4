// Stand-in for the carrier one-tap sign-in SDK (see QuickLogin): the answer to onePass. The number
// and page callbacks have empty defaults; a subclass overrides what it needs.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String token, String msg);

    public void onGetMobileNumberSuccess(String token, String mobileNumber) {
    }

    public void onGetMobileNumberError(String token, String msg) {
    }

    public void onCancelGetToken() {
    }

    /** An extra message of the one-tap page; true when handled. */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
