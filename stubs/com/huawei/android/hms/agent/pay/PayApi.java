// Stand-in for the Huawei HMS Agent pay API (HMS payment service, not served). Every payment answers, on the main
// thread, as one the user cancelled (PAY_STATE_CANCEL), so nothing is ever paid. No HMS service is contacted.
// Only a test may set another answer, through setTestResult; it applies to every later pay until cleared with null.
package com.huawei.android.hms.agent.pay;

import android.os.Handler;
import android.os.Looper;

public final class PayApi {
    public static final int PAY_STATE_SUCCESS = 0;
    public static final int PAY_STATE_CANCEL = 30000;

    private static volatile Integer testResult;

    public interface PayHandler {
        void onResult(int retCode, String orderId);
    }

    private PayApi() {
    }

    /** For tests only: the retCode that pay answers next, with the order number (null restores "cancelled"). */
    public static void setTestResult(Integer retCode) {
        testResult = retCode;
    }

    /** Pays amount (yuan) for the product under the order number requestId. */
    public static void pay(String productName, String amount, final String requestId, final PayHandler handler) {
        final Integer test = testResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (test != null) handler.onResult(test, requestId);
                else handler.onResult(PAY_STATE_CANCEL, null);
            }
        });
    }
}
