/*
 * Reads a list reply's paging numbers through the constructor, which PARSER wraps as an
 * ItemParser.
 */
package com.valnezo.core.net.model;

import com.valnezo.sdk.model.parser.ItemParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Paging block of a list reply. */
public class Pagination {

    public static final ItemParser<Pagination> PARSER = Pagination::new;

    public final int page;
    public final int size;
    public final int total;

    public Pagination(JSONObject json) throws JSONException {
        // page and size are required: a missing or non-numeric value throws JSONException, while a
        // missing total becomes -1.
        page = json.getInt("page");
        size = json.getInt("size");
        total = json.optInt("total", -1);
    }
}
