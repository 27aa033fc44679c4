// Stand-in for the Huawei HMS Agent pay API (HMS payment service, not served). Every payment answers, on the main
// thread, as one the user cancelled (PAY_STATE_CANCEL), so nothing is ever paid. No HMS service is contacted.
package com.huawei.android.hms.agent.pay;

import android.os.Handler;
import android.os.Looper;

public final class PayApi {
    public static final int PAY_STATE_SUCCESS = 0;
    public static final int PAY_STATE_CANCEL = 30000;

    /** What the payment screen shows and charges: the product, the amount in yuan, the order number. */
    public static final class PayReq {
        public String productName;
        public String amount;
        public String requestId;
    }

    public interface PayHandler {
        void onResult(int retCode, String orderId);
    }

    private PayApi() {
    }

    public static void pay(final PayReq req, final PayHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(PAY_STATE_CANCEL, null);
            }
        });
    }
}
