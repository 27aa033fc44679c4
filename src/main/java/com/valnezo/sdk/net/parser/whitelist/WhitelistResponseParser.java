/*
 * Reads the object under the given reply key into a WhitelistResponse; a missing or non-object
 * value gives null.
 */
package com.valnezo.sdk.net.parser.whitelist;

import com.valnezo.net.DefaultObjectConstructor;
import com.valnezo.sdk.net.model.whitelist.WhitelistResponse;

import org.json.JSONObject;

public class WhitelistResponseParser extends DefaultObjectConstructor<WhitelistResponse> {

    @Override
    public WhitelistResponse constructFromObject(JSONObject obj, String type) {
        JSONObject data = obj.optJSONObject(type);
        return data == null ? null : new WhitelistResponse(data);
    }
}
