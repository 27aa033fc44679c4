// Stand-in for the carrier one-tap sign-in SDK (com.netease.nis.quicklogin): a sign-in service that
// can't be had here. It behaves as a device without a carrier data connection: the number can't be
// fetched and no token is issued, so the app falls back to SMS-code login.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    static final String NO_CARRIER = "无法获取本机号码，请使用其他方式登录";

    private static QuickLogin instance;
    private final String businessId;
    private UnifyUiConfig uiConfig;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null || !String.valueOf(businessId).equals(instance.businessId)) {
            instance = new QuickLogin(businessId);
        }
        return instance;
    }

    /** The look of the one-tap page; this stand-in never shows that page. */
    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.uiConfig = config;
    }

    /** Asks the carrier for the masked number ahead of one-tap login. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError("", NO_CARRIER);
    }

    /** Shows the one-tap page and gets the carrier token. */
    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", NO_CARRIER);
    }
}
