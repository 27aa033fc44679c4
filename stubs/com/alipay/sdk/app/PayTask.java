// Stand-in for the Alipay payment SDK (payment service, not served). Every payment answers as a
// payment the user cancelled (resultStatus "6001"), so nothing is ever paid. Only a test may set
// another answer, through setTestResult; it applies to every later payV2 until cleared with null.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String[] testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus and result that payV2 answers next (null restores "unpaid"). */
    public static void setTestResult(String resultStatus, String result) {
        testResult = resultStatus == null ? null : new String[]{resultStatus, result};
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return answer(testResult, "用户取消");
    }

    static Map<String, String> answer(String[] test, String cancelMemo) {
        Map<String, String> result = new HashMap<>();
        if (test != null) {
            result.put("resultStatus", test[0]);
            result.put("result", test[1] == null ? "" : test[1]);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", cancelMemo);
        }
        return result;
    }
}
