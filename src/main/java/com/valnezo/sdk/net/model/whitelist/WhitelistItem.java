package com.valnezo.sdk.net.model.whitelist;

import org.json.JSONObject;

/** One change of the whitelist: operation 0 adds the word, 1 removes it. */
public class WhitelistItem {

    private final String word;
    private final int operation;

    public WhitelistItem(JSONObject json) {
        // A missing word stays null and a missing operation reads -1, which is neither add nor
        // remove.
        word = json.optString("word", null);
        operation = json.optInt("operation", -1);
    }

    public String getWord() {
        return word;
    }

    public int getOperation() {
        return operation;
    }
}
