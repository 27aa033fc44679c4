package com.valnezo.core.data.promotion;

import com.valnezo.base.ad.model.AdExtra;
import com.valnezo.base.net.api.model.AdLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promoted item and the time it runs in (ms). An empty item runs never: its end lies before
 * its start.
 */
public class ResponseItem {

    public final String id;
    public final String imageUrl;
    public final String linkUrl;
    public final long startTime;
    public final long endTime;
    /** Title and subtitle shown under a GIF, and their colours (null: the view's own). */
    public final String[] titles = new String[2];
    public final Integer[] titleColors = new Integer[2];
    /** Label and overlay images, or null. */
    public final AdExtra extra;
    private final JSONObject extraJson;
    /** Opens linkUrl as a page; null without a link. */
    public final AdLink link;

    public ResponseItem() {
        id = null;
        imageUrl = null;
        linkUrl = null;
        // A start of MAX and an end of MIN make start <= now <= end fail for every now.
        startTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        extraJson = null;
        extra = null;
        link = null;
    }

    public ResponseItem(JSONObject json) {
        id = json.optString("id", null);
        imageUrl = json.optString("image_url", null);
        linkUrl = json.optString("link_url", null);
        // A missing start reads as 0 and a missing end as Long.MAX_VALUE, so an item without times
        // always runs.
        startTime = json.optLong("start_time", 0L);
        endTime = json.optLong("end_time", Long.MAX_VALUE);
        JSONArray t = json.optJSONArray("titles");
        JSONArray c = json.optJSONArray("title_colors");
        for (int i = 0; i < 2; i++) {
            // A missing title stays null.
            titles[i] = t == null ? null : t.optString(i, null);
            // A colour that is absent, JSON null or past the array's end stays null, so the view's
            // own colour is used.
            titleColors[i] = c == null || c.isNull(i) || i >= c.length() ? null : c.optInt(i);
        }
        extraJson = json.optJSONObject("extra");
        extra = extraJson == null ? null : new AdExtra(extraJson);
        // link exists only when linkUrl does.
        link = linkUrl == null ? null : new AdLink(linkUrl);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("image_url", imageUrl);
        json.put("link_url", linkUrl);
        json.put("start_time", startTime);
        json.put("end_time", endTime);
        // Both slots are always written, nulls included, so the constructor reads them back by
        // index.
        json.put("titles", new JSONArray().put(titles[0]).put(titles[1]));
        json.put("title_colors", new JSONArray().put(titleColors[0]).put(titleColors[1]));
        // The raw extra JSON is kept so that toJson followed by the constructor rebuilds the same
        // AdExtra.
        json.put("extra", extraJson);
        return json;
    }
}
