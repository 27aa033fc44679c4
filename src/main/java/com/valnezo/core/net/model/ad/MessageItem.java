package com.valnezo.core.net.model.ad;

import com.valnezo.sdk.net.model.ad.PlatformInfo.PlatformType;

import org.json.JSONObject;

/**
 * One ad slot as the server configures it: where the ad is requested (url, with its own query
 * string), which platform and slot id its events are reported for, and the one-based position it
 * takes in a list.
 */
public class MessageItem {

    public final String url;
    public final PlatformType platform;
    public final String adslotId;
    public final int position;

    public MessageItem(JSONObject json) {
        // Missing strings read as null.
        url = json.optString("url", null);
        platform = PlatformType.fromValue(json.optString("platform", null));
        adslotId = json.optString("adslot_id", null);
        // Positions are one-based, and a missing position puts the ad first.
        position = json.optInt("position", 1);
    }
}
