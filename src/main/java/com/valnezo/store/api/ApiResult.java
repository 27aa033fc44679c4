package com.valnezo.store.api;

import com.valnezo.core.data.parser.DataParser;

import org.json.JSONObject;

/**
 * One reply of the store server, {"code": 0, "message": "...", "data": ...}. Text that is not JSON,
 * or data the parser cannot read, gives code -1 and null data.
 */
public class ApiResult<T> {
    /**
     * Starts as failure, so a reply without a code never reads as success.
     */
    public int code = -1;
    public String message;
    public T data;

    public ApiResult(String raw, DataParser<T> parser) {
        try {
            JSONObject json = new JSONObject(raw);
            code = json.optInt("code", -1);
            // A JSON null message stays null rather than becoming the text "null".
            message = json.isNull("message") ? null : json.optString("message");
            // Absent or null data leaves data null but keeps the code. A code of 0 can therefore
            // come with null data.
            if (json.has("data") && !json.isNull("data")) {
                data = parser.parse(json, "data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
            data = null;
        }
    }
}
