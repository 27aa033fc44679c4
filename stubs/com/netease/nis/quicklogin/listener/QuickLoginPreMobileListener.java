// Stand-in for the carrier one-tap sign-in SDK (see QuickLogin): the answer to prefetchMobileNumber.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String token, String mobileNumber);

    public abstract void onGetMobileNumberError(String token, String msg);
}
