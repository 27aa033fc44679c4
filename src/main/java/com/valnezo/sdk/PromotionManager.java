/*
 * Static entry point for promotion features. It holds the current PromotionConfig and the one-time
 * prompt flag in static fields shared with ConfigCallback, and it sends GIF, promotion-code and
 * sticker requests through an ApiClient. Config start-up first restores the copy saved in
 * Preferences so the task intervals apply at once, then schedules the request whose ConfigCallback
 * replaces that copy. Promotion-code and sticker lookups read a DiskCache checked against a TTL
 * taken from the config (five minutes when there is none). They contact the server only for
 * entries that are missing or stale, and they pass the cache to the response callback so it can
 * store the results.
 */
package com.valnezo.sdk;

import android.content.Context;

import com.valnezo.core.ErrorCallback;
import com.valnezo.core.cache.DiskCache;
import com.valnezo.core.codec.JsonArrayBuilder;
import com.valnezo.core.codec.JsonBuilder;
import com.valnezo.core.codec.Preferences;
import com.valnezo.core.data.cache.CacheEntry;
import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.core.io.FileUtils;
import com.valnezo.net.ApiClient;
import com.valnezo.net.DataMapCallback;
import com.valnezo.net.ImageCallback;
import com.valnezo.net.GifResultCallback;
import com.valnezo.net.ServerUrls;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class PromotionManager {

    /**
     * Stays null until fetchConfig restores it from Preferences or ConfigCallback assigns a
     * fetched one; getConfig callers must handle null.
     */
    static PromotionConfig config;
    static boolean configPromptShown;

    public static void initPromotion(Context context, String appId, String appSecret) {
        // Returns at once; restoring and scheduling run later on MainThread.handler, not on the
        // caller's thread.
        MainThread.handler.post(() -> fetchConfig(context, appId, appSecret));
    }

    private static void fetchConfig(Context context, String appId, String appSecret) {

        // 初始化内存中的配置内容
        if (config == null) {
            Preferences prefs = Preferences.from(context);
            String configStr = prefs.getString(Preferences.Key.CONFIG_TEXT, null);
            if (configStr != null) {
                // A corrupt saved string leaves config null and the default intervals in place;
                // the network fetch below is still scheduled.
                try {
                    JSONObject json = new JSONObject(configStr);
                    config = new PromotionConfig(json);
                    MainThread.setInterval(MainThread.Task.CONFIG_FETCHING, config.configFetchInterval);
                    MainThread.setInterval(MainThread.Task.WHITELIST_SYNC, config.whitelistSyncInterval);
                    MainThread.setInterval(MainThread.Task.EVENT_UPLOAD, config.eventUploadInterval);
                    MainThread.setInterval(MainThread.Task.STORE_EVENT_UPLOAD, config.eventUploadInterval);
                    MainThread.setInterval(MainThread.Task.AD_CONFIG_FETCHING, config.adConfigFetchInterval);
                } catch (Exception e) {
                    // ignore bad data
                    e.printStackTrace();
                }
            }
        }

        Runnable edCallback = () -> requestPromotionConfig(context, appId, appSecret);
        // Scheduled under CONFIG_FETCHING, so it follows whatever interval setInterval gave that
        // task, including one just restored above.
        MainThread.schedule(MainThread.Task.CONFIG_FETCHING, edCallback);
    }

    private static void requestPromotionConfig(Context context, String appId, String appSecret) {
        // The request is signed with the app credentials and the stored OPEN_ID, which is null if
        // none was saved.
        java.util.Map<String, String> params = ApiClient.signCallbackParams(appId, appSecret, Preferences.from(context).getString(Preferences.Key.OPEN_ID, null));
        RequestExecutor.executeGet(ServerUrls.PROMOTION_API + "/promotion/config", params,
                new ConfigCallback(AsyncCallback.ThreadMode.Current, context), ResponseParser.STRING_PARSER);
    }

    public static PromotionConfig getConfig() {
        return config;
    }

    static void searchGifs(final ApiClient client, CharSequence keyword, int page, int size, boolean association, GifResultCallback callback) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("q", keyword.toString());
        payload.put("p", String.valueOf(page));
        payload.put("size", String.valueOf(size));
        payload.put("association", String.valueOf(association));
        // Search uses the Current thread mode, while trending below asks for Heavy.
        client.get("/gifs/search/promotion", payload, new GifSearchCallback(AsyncCallback.ThreadMode.Current, callback));
    }

    static void loadTrendingGifs(final ApiClient client, int page, int size, boolean association, GifResultCallback callback) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("p", String.valueOf(page));
        payload.put("size", String.valueOf(size));
        payload.put("association", String.valueOf(association));
        client.get("/gifs/trending/promotion", payload, new GifTrendingCallback(AsyncCallback.ThreadMode.Heavy, callback));
    }

    static void fetchPromotionCode(final ApiClient client, int ruleType, String ruleValue, ImageCallback callback) {

        long cacheTtl;

        PromotionConfig config = getConfig();
        if (config != null) {
            // cacheTtl is the cache lifetime in ms. Without a config it is 5 min, 1000 * 60 * 5 = 300000
            // ms.
            cacheTtl = config.cacheTtl;
        } else {
            cacheTtl = 1000L * 60 * 5;
        }

        DiskCache<ResponseData> cache = new DiskCache<>(FileUtils.cacheFile(ErrorCallback.getContext(), "promotions"), ResponseData.CODEC);
        // The key joins the rule type and value, for example type 2 and value "abc" give "2/abc";
        // PromotionCodeCallback stores the reply under this same key.
        String key = ruleType + "/" + ruleValue;

        ResponseData data = cache.get(key);
        // Only cached types 1 and 3 can be served; any other cached type falls through to a new
        // request.
        if (data != null && (data.type == 1 || data.type == 3)) {
            long ms = System.currentTimeMillis();
            // Fresh while fetchTime + cacheTtl >= now. With fetchTime 1000 and cacheTtl 300000, the entry is
            // served up to 301000 inclusive.
            if (data.fetchTime + cacheTtl >= ms) {
                if (data.type == 1) {
                    // 缓存未过期但素材已失效时, 既不回调也不重新请求
                    if (data.item != null && data.item.endTime >= ms) {
                        // An item whose window has not started yet is reported as an empty
                        // ResponseData rather than the cached one.
                        if (data.item.startTime <= ms) {
                            callback.onResult(data);
                        } else {
                            callback.onResult(new ResponseData());
                        }
                    }

                } else { /* data.type == 3 */
                    callback.onResult(data);
                }
                // A fresh entry always ends the call here, even in the type 1 case above that
                // makes no callback.
                return;
            }
        }

        HashMap<String, Object> payload = new HashMap<>();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("type", ruleType);
        item.put("code", ruleValue);
        list.add(item);
        // The request body is {"codes":[{"type":ruleType,"code":ruleValue}]}, a single-item list.
        payload.put("codes", list);

        JSONObject json = new JSONObject(payload);

        client.post("/new/promotion/codes", null, json.toString().getBytes(), new PromotionCodeCallback(AsyncCallback.ThreadMode.Current, callback, cache, key));
    }

    /**
     * Resolves each sticker code from the disk cache or the server and reports one map from code
     * to ResponseItem; codes found in the cache go straight into results.
     */
    public static void fetchStickerMetadata(final ApiClient client, Collection<String> codes, DataMapCallback callback) {
        long cacheTtl;

        PromotionConfig config = getConfig();
        if (config != null) {
            cacheTtl = config.cacheTtl;
        } else {
            cacheTtl = 1000L * 60 * 5;
        }

        HashMap<String, ResponseItem> results = new HashMap<>();
        ArrayList<String> unknowns = new ArrayList<>();

        // Unlike promotion codes, metadata is kept per code in a cache directory, with each entry
        // holding its own fetch time.
        DiskCache<CacheEntry> cache = new DiskCache<>(FileUtils.cacheDir(ErrorCallback.getContext(), "sticker_metadata"), CacheEntry.CODEC);
        for (String code : codes) {
            CacheEntry entry = cache.get(code);

            if (entry == null) {
                unknowns.add(code);
                continue;
            }

            long now = System.currentTimeMillis();
            // An entry is stale once time + cacheTtl < now: with time 1000 and TTL 300000, it is
            // refetched from 301001 on.
            if (entry.time + cacheTtl < now || entry.value == null) {
                unknowns.add(code);
                continue;
            }

            // An expired item is asked for again, while one that has not started yet is answered
            // with an empty ResponseItem.
            if (entry.value.endTime >= now) {
                if (entry.value.startTime <= now) {
                    results.put(code, entry.value);
                } else {
                    results.put(code, new ResponseItem());
                }

            } else {
                unknowns.add(code);
            }

        }

        // The partly filled results map goes to StickerMetadataCallback, which adds the server
        // answers and reports the whole map.
        if (!unknowns.isEmpty()) {

            JsonBuilder payload = new JsonBuilder();
            JsonArrayBuilder codesArray = new JsonArrayBuilder();
            codesArray.add(unknowns);
            payload.put("codes", codesArray);
            client.post("/emoji/promotion/emo/codes", null, payload.json.toString().getBytes(), new StickerMetadataCallback(AsyncCallback.ThreadMode.Current, results, cache, unknowns, callback));
            return;
        }

        // Reached only when every code came from the cache, so the callback runs synchronously on
        // the caller's thread; an empty codes collection gives an empty map.
        callback.onResult(results);
    }
}
