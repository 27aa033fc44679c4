package com.valnezo.core.net.model.dto;

import com.valnezo.core.data.promo.banner.PromotionPage;

import org.json.JSONObject;

/** The SDK's config from the server: job intervals and the promotion cache lifetime (given in seconds, kept in ms). */
public class PromotionConfig {
    private final JSONObject json;
    public final long configFetchInterval;
    public final long whitelistSyncInterval;
    public final long eventUploadInterval;
    public final long adConfigFetchInterval;
    public final long cacheTtl;
    public final boolean promptEnabled;
    /** Content type the keyboard opens with, e.g. "gif". */
    public final String type;

    public PromotionConfig(JSONObject json) {
        // The object itself is kept, so toJson returns this same object and changes to it show
        // through.
        this.json = json;
        // Seconds from the server are multiplied by 1000. For example, the default of 3600 becomes
        // 3,600,000 ms, one hour.
        configFetchInterval = json.optLong("config_fetch_interval", 3600) * 1000L;
        whitelistSyncInterval = json.optLong("whitelist_sync_interval", 3600) * 1000L;
        // The default of 600 s becomes 600,000 ms, ten minutes.
        eventUploadInterval = json.optLong("event_upload_interval", 600) * 1000L;
        adConfigFetchInterval = json.optLong("ad_config_fetch_interval", 3600) * 1000L;
        // The default of 300 s becomes 300,000 ms, five minutes.
        cacheTtl = json.optLong("cache_ttl", 300) * 1000L;
        promptEnabled = json.optBoolean("prompt_enabled", false);
        type = json.optString("type", null);
    }

    private PromotionPage block(String section, String name) {
        JSONObject all = json.optJSONObject(section);
        // A missing section or name gives null, not an empty page.
        JSONObject page = all == null ? null : all.optJSONObject(name);
        // A new page is built on each call, so one page's current item is never seen through
        // another call.
        return page == null ? null : new PromotionPage(name, page);
    }

    /** A named page ("bannerPage", "innerStorePage", "storePage"), or null. */
    public PromotionPage getPage(String name) {
        return block("pages", name);
    }

    /** A named keyboard tab ("innerRecommendTab", "innerEmojiTab", "innerCollectTab"), or null. */
    public PromotionPage getTab(String name) {
        return block("tabs", name);
    }

    /** A named action ("openKeyboard"), or null. */
    public PromotionPage getAction(String name) {
        return block("actions", name);
    }

    public JSONObject toJson() {
        return json;
    }
}
