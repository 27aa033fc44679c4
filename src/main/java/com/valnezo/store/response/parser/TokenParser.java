/*
 * Reads the token object under the given key; getJSONObject, getString and getLong throw
 * JSONException when the object, token or expires_in is missing, so no partial TokenData is built.
 */
package com.valnezo.store.response.parser;

import com.valnezo.core.data.parser.DataParser;
import com.valnezo.store.response.data.TokenData;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads {"token": "...", "expires_in": seconds}. */
public class TokenParser implements DataParser<TokenData> {
    @Override
    public TokenData parse(JSONObject json, String key) throws JSONException {
        JSONObject data = json.getJSONObject(key);
        return new TokenData(data.getString("token"), data.getLong("expires_in"));
    }
}
