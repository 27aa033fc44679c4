// Stand-in for the Huawei HMS Agent pay API (HMS payment service, not served). Every payment answers, on the main
// thread, as one the user cancelled (PAY_STATE_CANCEL), so nothing is ever paid. No HMS service is contacted.
package com.huawei.android.hms.agent.pay;

import android.os.Handler;
import android.os.Looper;

public final class PayApi {
    public static final int PAY_STATE_SUCCESS = 0;
    public static final int PAY_STATE_CANCEL = 30000;

    public interface PayHandler {
        void onResult(int retCode, String orderId);
    }

    private PayApi() {
    }

    /** Pays amount (yuan) for the product under the order number requestId. */
    public static void pay(String productName, String amount, String requestId, final PayHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(PAY_STATE_CANCEL, null);
            }
        });
    }
}
