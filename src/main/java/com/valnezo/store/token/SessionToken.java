/*
 * Packs a piece of text and an optional session id into one "@@"-prefixed string, and unpacks it
 * again. encode writes a three-digit hex length, the text and a JSON object with session_id, then
 * encrypts the result with TripleDesUtil; decode reverses this and falls back to treating the
 * input as plain text.
 */
package com.valnezo.store.token;

import com.valnezo.core.codec.JsonWrapper;
import com.valnezo.sdk.codec.tripledes.TripleDesUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionToken {
    public final String text;
    public final String sessionId;

    public SessionToken(String text, String sessionId) {
        this.text = text;
        this.sessionId = sessionId;
    }

    public static SessionToken decode(String encoded) {
        // Without the prefix, or if decryption or parsing throws, the whole input becomes the text
        // with no session id; a null input throws NullPointerException here.
        if (encoded.startsWith("@@")) {
            try {
                String decoded = TripleDesUtil.decode(encoded.substring(2));
                
                // layout: three hex digits of text length, the text, then JSON metadata
                int length = 3 + Integer.parseInt(decoded.substring(0, 3), 16);
                // Example: "003abc{...}" gives length 3 + 3 = 6, text "abc" from indexes 3 to 5,
                // and the JSON from index 6 on.
                String text = decoded.substring(3, length);
                JsonWrapper map = JsonWrapper.parse(decoded.substring(length));
                if (map != null)
                    return new SessionToken(text, map.getString("session_id"));
                
                return new SessionToken(text, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return new SessionToken(encoded, null);
    }
    
    /**
     * With a null sessionId, org.json removes the key, so the object is written as {}.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Example: text "abc" is formatted as "003abc" followed by the JSON; if encryption throws, the
     * bare text is returned without the prefix.
     */
    public String encode() {
        try {
            return "@@" + TripleDesUtil.encode(String.format(Locale.ENGLISH, "%03X%s%s", 
                    text.length(),
                    text,
                    toJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return this.text;
    }
}
