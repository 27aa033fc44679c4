package com.zenroro.club.sv.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of the payment SDK's AuthTask: its status and, inside "result"
 * ("k=v&k=v..."), the auth and result codes; removeBrackets strips quotes around the values.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // Without a result string, only resultStatus is set.
        if (TextUtils.isEmpty(result)) return;
        for (String part : result.split("&")) {
            // A limit of 2 keeps an "=" inside a value, e.g. "k=a=b" gives value "a=b". Parts
            // without "=" are skipped.
            String[] kv = part.split("=", 2);
            if (kv.length < 2) continue;
            // Strips every quote and brace anywhere in the value, e.g. "\"123\"" gives 123.
            String value = removeBrackets ? kv[1].replace("\"", "").replace("{", "").replace("}", "") : kv[1];
            // Other keys are ignored. For a repeated key, the last value wins.
            if (kv[0].equals("result_code")) resultCode = value;
            else if (kv[0].equals("auth_code")) authCode = value;
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
