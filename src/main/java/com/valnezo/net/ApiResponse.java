/*
 * Parses a raw JSON response string into a status code, an optional message, optional Pagination
 * and a typed data value. The two constructors do the same work and differ only in whether the
 * "data" member becomes D through an ObjectParser or a DataParser. Neither constructor throws:
 * each failure is printed and leaves the affected field at its default, so callers read the
 * outcome through getStatus and getData.
 */
package com.valnezo.net;

import com.valnezo.core.data.parser.DataParser;
import com.valnezo.core.net.model.Pagination;
import com.valnezo.core.net.parser.ObjectParser;

import org.json.JSONObject;

public class ApiResponse<D> {

    /**
     * Stays -1 when the raw text is not valid JSON or has no numeric "status"; a failed data parse
     * also resets it to -1.
     */
    private int status = -1;
    private String message;
    private Pagination pagination;
    private D data;

    public ApiResponse(String raw, ObjectParser<D> objectParser) {
        try {
            JSONObject json = new JSONObject(raw);
            this.status = json.optInt("status", -1);
            // A missing or JSON-null "msg" leaves message null rather than the text "null".
            if (json.has("msg") && !json.isNull("msg")) {
                this.message = json.optString("msg", null);
            }
            if (json.has("pagination") && !json.isNull("pagination")) {
                try {
                    // A bad pagination object is only logged; status and data are still read.
                    this.pagination = new Pagination(json.getJSONObject("pagination"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (json.has("data") && !json.isNull("data")) {
                try {
                    this.data = objectParser.constructFromObject(json, "data");
                } catch (Exception e) {
                    // Marks the whole response failed, so a server status of, say, 200 becomes -1
                    // and getData returns null.
                    status = -1;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApiResponse(String raw, DataParser<D> dataParser) {
        try {
            JSONObject json = new JSONObject(raw);
            this.status = json.optInt("status", -1);
            if (json.has("msg") && !json.isNull("msg")) {
                this.message = json.optString("msg", null);
            }
            if (json.has("pagination") && !json.isNull("pagination")) {
                try {
                    this.pagination = new Pagination(json.getJSONObject("pagination"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (json.has("data") && !json.isNull("data")) {
                try {
                    this.data = dataParser.parse(json, "data");
                } catch (Exception e) {
                    // Same as the ObjectParser path: a data parse failure turns any server status
                    // into -1 and leaves data null.
                    status = -1;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

    public D getData() {
        return data;
    }
}
