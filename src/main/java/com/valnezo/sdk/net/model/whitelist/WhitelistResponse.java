/*
 * Reads one whitelist sync reply from its JSON object in the constructor: the version, a reset
 * flag and the word changes. The getters only hand back what was read.
 */
package com.valnezo.sdk.net.model.whitelist;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The server's whitelist version and the changes since the version the client sent. */
public class WhitelistResponse {

    private final int version;
    private final boolean reset;
    private final ArrayList<WhitelistItem> items = new ArrayList<>();

    public WhitelistResponse(JSONObject json) {
        // Missing keys fall back to version -1 and reset false.
        version = json.optInt("version", -1);
        reset = json.optBoolean("reset", false);
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            // Array entries that are not JSON objects are skipped, so items can be shorter than
            // the array.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new WhitelistItem(item));
                }
            }
        }
    }

    public int getVersion() {
        return version;
    }

    public boolean isReset() {
        return reset;
    }

    public ArrayList<WhitelistItem> getItems() {
        return items;
    }
}
