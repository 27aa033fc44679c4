package com.valnezo.base.net.api.model;

import com.valnezo.core.net.model.content.PopupSpec;

import org.json.JSONObject;

/** What a tap on a promotion does: its type (popup, video, page or app) and that type's target. */
public class AdLink {
    public final String type;
    public final PopupSpec popup;
    public final String video;
    public final String pageUrl;
    public final String app;

    /** A link that opens the page at url. */
    public AdLink(String url) {
        // Only pageUrl is set, and the other targets stay null.
        type = "page";
        popup = null;
        video = null;
        pageUrl = url;
        app = null;
    }

    public AdLink(JSONObject json) {
        // Each field is null when its key is missing. type is not checked against the four kinds.
        type = json.optString("type", null);
        JSONObject p = json.optJSONObject("popup");
        popup = p == null ? null : new PopupSpec(p);
        video = json.optString("video", null);
        pageUrl = json.optString("page_url", null);
        app = json.optString("app", null);
    }
}
