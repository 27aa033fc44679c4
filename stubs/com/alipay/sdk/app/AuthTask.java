// Stand-in for the Alipay sign-in/authorisation SDK (sign-in service, not served). Every
// authorisation answers as one the user cancelled (resultStatus "6001"). Only a test may set
// another answer, through setTestResult; it applies to every later authV2 until cleared with null.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    private static volatile String[] testResult;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the resultStatus and result that authV2 answers next (null restores "cancelled"). */
    public static void setTestResult(String resultStatus, String result) {
        testResult = resultStatus == null ? null : new String[]{resultStatus, result};
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.answer(testResult, "用户取消");
    }
}
