package com.zenroro.club.sv.bean;

import java.util.Map;

/** The result map that the payment SDK's PayTask returns: status code, result text and memo. */
public class PayResult {
    private String resultStatus;
    private String result;
    /**
     * memo is stored but has no getter.
     */
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing, and a missing key also
        // gives null.
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
