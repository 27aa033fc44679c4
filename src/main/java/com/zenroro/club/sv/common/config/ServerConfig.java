/*
 * Resolves every server base URL the app uses (API, upload, image, gift, room message, news pages)
 * from two in-memory maps and builds full resource URLs from them. The static block fills both
 * maps per brand through initUrls, then lets the "app.server.url" property point all of them at
 * one server. Every getter uses onlineUrls when isTestEnv() is true and testUrls otherwise. In
 * that same mode, loadSavedConfig restores URLs saved by an earlier fetchServerConfig, which
 * downloads a JSON config, merges it into onlineUrls and persists the result.
 */
package com.zenroro.club.sv.common.config;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfig {
    /**
     * Name of the preferences file shared by loadSavedConfig (reader) and fetchServerConfig
     * (writer).
     */
    private static String configFileName = "server_config_file";
    /**
     * Set once the first request is issued, so later calls do nothing for the rest of the process,
     * even if that request failed.
     */
    private static boolean fetchStarted = false;
    /**
     * From initUrls only this map gets the "gift", "room_msg" and "news" keys; testUrls holds just
     * "http", "https", "image" and "upload" unless useServer fills it.
     */
    private static final HashMap<String, String> onlineUrls = new HashMap<String, String>();
    private static final HashMap<String, String> testUrls = new HashMap<String, String>();
    /**
     * The JSON document fetchServerConfig downloads; useServer moves it onto the override server.
     */
    private static String configUrl = "http://configstore.example/server/config.json";
    /** Set by useServer: then no saved config replaces the URLs. */
    private static String serverOverride;

    static {
        // Runs before the property check so an override replaces the brand URLs rather than being
        // overwritten by them.
        initUrls();
        // A run or test names the API server by the system property "app.server.url".
        if (System.getProperty("app.server.url") != null) {
            useServer(System.getProperty("app.server.url"));
        }
    }

    /** Points every base URL (API, upload, image, gift, room message, news, config file) at one server. */
    public static void useServer(String baseUrl) {
        serverOverride = baseUrl;
        // Both maps are rewritten so the override applies whichever map isTestEnv() selects.
        for (HashMap<String, String> urls : new HashMap[]{onlineUrls, testUrls}) {
            for (String key : new String[]{"http", "https", "upload", "gift", "room_msg"}) {
                urls.put(key, baseUrl);
            }
            // Trailing slash because buildHonorImageUrl appends "images/honor/..." without a
            // leading slash.
            urls.put("image", baseUrl + "/");
            // Ends in "?" so the news getters can append "p=..." directly, giving baseUrl +
            // "/news/?p=1351" for getNewsUrlTerms.
            urls.put("news", baseUrl + "/news/?");
        }
        configUrl = baseUrl + "/server/config.json";
    }

    public static boolean isTestEnv() {
        // Every map choice in this class hangs on this one flag, so changing it switches all URLs
        // at once.
        return LoginManager.getInstance().isPhoneLoginEnabled();
    }

    public static String getHttpsBaseUrl() {
        HashMap<String, String> urls = isTestEnv() ? onlineUrls : testUrls;
        return urls.get("https");
    }

    public static String getUploadImageUrl() {
        HashMap<String, String> urls = isTestEnv() ? onlineUrls : testUrls;
        return urls.get("upload") + "/image/index";
    }

    public static String getApiUrl(final String subPath) {
        return getHttpsBaseUrl() + subPath;
    }

    public static String getRoomMsgUrl() {
        // testUrls gets no "room_msg" from initUrls, so the other branch falls back to the https
        // base.
        return (isTestEnv() ? onlineUrls.get("room_msg") : getHttpsBaseUrl()) + "/live/room/msg";
    }

    /**
     * 等级图片baseurl.
     */
    private static String getImageBaseUrl() {
        HashMap<String, String> urls = isTestEnv() ? onlineUrls : testUrls;
        return urls.get("image");
    }

    private static String getGiftBaseUrl() {
        // Same split as getRoomMsgUrl, since testUrls has no "gift" entry from initUrls.
        return isTestEnv() ? onlineUrls.get("gift") : getHttpsBaseUrl();
    }

    public static String getHonorImageUrl(String category, Object level) {
        // The level goes through String.valueOf, so a number 3 and the string "3" give the same
        // URL, and null gives "null".
        return buildHonorImageUrl(category, String.valueOf(level));
    }

    public static String buildHonorImageUrl(String category, Object name) {
        return getImageBaseUrl() + "images/honor/" + category + "/" + name + ".jpg";
    }


    public static String getGiftImageUrl(int giftId) {
        // Ids from 50000 up use the imgift folder: 50001 gives base +
        // "/images/imgift/webp/50001.webp", while 120 gives base + "/images/gift/webp/120.webp".
        return getGiftBaseUrl() + (giftId >= 50000 ? "/images/imgift/webp/" : "/images/gift/webp/") + giftId + ".webp";
    }

    public static String getGiftWebpUrl(String giftName) {
        return getGiftBaseUrl() + "/images/imgift/webp/" + giftName + ".webp";
    }

    public static String getNewsUrlRechargeTerms() {
        // Checks run in order and the first match wins, so the Huawei package takes precedence
        // over any brand; null is returned when nothing matches.
        if (LoginManager.getInstance().isHuaweiPackage()) {
            return onlineUrls.get("news") + "p=1082";
        }
        if (LoginManager.getInstance().isFirstBrandApp()) {
            return onlineUrls.get("news") + "p=2382";
        }
        if (LoginManager.getInstance().isSecondBrandApp()) {
            return onlineUrls.get("news") + "p=2410";
        }
        if (LoginManager.getInstance().isThirdBrandApp()) {
            return onlineUrls.get("news") + "p=2460";
        }
        if (LoginManager.getInstance().isFourthBrandApp()) {
            return onlineUrls.get("news") + "p=2568";
        }
        return null;
    }

    public static String getNewsUrlBrandPrivacy() {
        // Returns null for any package that is none of these three brands, so callers must handle
        // a missing page.
        if (LoginManager.getInstance().isSecondBrandApp()) {
            return onlineUrls.get("news") + "p=2408";
        }
        if (LoginManager.getInstance().isThirdBrandApp()) {
            return onlineUrls.get("news") + "p=2456";
        }
        if (LoginManager.getInstance().isFourthBrandApp()) {
            return onlineUrls.get("news") + "p=2565";
        }
        return null;
    }

    public static String getNewsUrlBrandTerms() {
        if (LoginManager.getInstance().isThirdBrandApp()) {
            return onlineUrls.get("news") + "p=2454";
        }
        if (LoginManager.getInstance().isSecondBrandApp()) {
            return onlineUrls.get("news") + "p=2405";
        }
        if (LoginManager.getInstance().isFourthBrandApp()) {
            return onlineUrls.get("news") + "p=2563";
        }
        return null;
    }

    public static String getNewsUrlTerms() {
        // Always reads onlineUrls, whatever isTestEnv() returns.
        return onlineUrls.get("news") + "p=1351";
    }

    public static String getNewsUrlPrivacy() {
        return onlineUrls.get("news") + "p=1490";
    }

    private static void initUrls() {
        // Each brand check is independent; if none passes, both maps stay empty until useServer or
        // a saved or fetched config fills onlineUrls.
        if (LoginManager.getInstance().isSecondBrandApp()) {
            onlineUrls.put("http", "http://api.t.siteone.example");
            testUrls.put("http", "http://api.siteone.example");

            onlineUrls.put("https", "https://api.t.siteone.example");
            testUrls.put("https", "https://api.siteone.example");

            onlineUrls.put("image", "http://images.cdn.t.siteone.example/");
            testUrls.put("image", "http://images.cdn.siteone.example/");

            onlineUrls.put("upload", "http://upload.t.siteone.example");
            testUrls.put("upload", "http://upload.siteone.example");

            // News, gift and room message URLs are set only in onlineUrls.
            onlineUrls.put("news", "http://news.siteone.example/" + "?");
            onlineUrls.put("gift", "http://images.cdn.siteone.example/");
            onlineUrls.put("room_msg", "http://api.siteone.example");
        }
        if (LoginManager.getInstance().isThirdBrandApp()) {
            onlineUrls.put("http", "http://api.t.sitetwo.example");
            testUrls.put("http", "http://api.sitetwo.example");

            onlineUrls.put("https", "https://api.t.sitetwo.example");
            testUrls.put("https", "https://api.sitetwo.example");

            onlineUrls.put("image", "http://images.cdn.t.sitetwo.example/");
            testUrls.put("image", "http://images.cdn.sitetwo.example/");

            onlineUrls.put("upload", "http://upload.t.sitetwo.example");
            testUrls.put("upload", "http://upload.sitetwo.example");

            onlineUrls.put("news", "http://news.sitefour.example/" + "?");
            onlineUrls.put("gift", "http://images.cdn.sitetwo.example/");
            onlineUrls.put("room_msg", "http://api.sitetwo.example");
        }
        if (LoginManager.getInstance().isFourthBrandApp()) {
            onlineUrls.put("http", "http://api.t.sitethree.example");
            testUrls.put("http", "http://api.sitethree.example");

            onlineUrls.put("https", "https://api.t.sitethree.example");
            testUrls.put("https", "https://api.sitethree.example");

            onlineUrls.put("image", "http://images.cdn.t.sitethree.example/");
            testUrls.put("image", "http://images.cdn.sitethree.example/");

            onlineUrls.put("upload", "http://upload.t.sitethree.example");
            testUrls.put("upload", "http://upload.sitethree.example");

            onlineUrls.put("news", "http://news.sitethree.example" + "/?");
            onlineUrls.put("gift", "http://images.cdn.sitethree.example/");
            onlineUrls.put("room_msg", "http://api.sitethree.example");
        }
    }

    /*
        load last fetched urls
     */
    public static void loadSavedConfig(Context context) {
        // The override check keeps URLs saved on an earlier run from replacing the server chosen
        // by useServer.
        if (!isTestEnv() || serverOverride != null) return; // do nothing on online mode
        Map<String, ?> urls = SharedPrefs.of(context, configFileName).getAll();
        Set<? extends Map.Entry<String, ?>> entries = urls.entrySet();
        for (Map.Entry<String, ?> next : entries) {
            Object key = next.getKey();
            Object value = next.getValue();
            // Only String entries are copied; other preference types are skipped and the current
            // value for that key stays.
            if (key instanceof String && value instanceof String) {
                onlineUrls.put((String) key, (String) value);
            }
        }
    }

    /*
        取在线配置文件，仅在测试环境取，线上环境不访问网络
     */
    public static void fetchServerConfig() {
        if (!isTestEnv()) return; // do nothing on online mode, won't access network.
        if (fetchStarted) return;
        Log.d("ServerConfig", "fetching server config ...");
        // The handler runs asynchronously, so getters keep returning the previous URLs until
        // onSuccess has run.
        ApiClient.client.get(configUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("ServerConfig", "fetched!");
                try {
                    // Each key sits in its own try, so a missing or non-string field keeps its old
                    // value while the remaining keys still update.
                    onlineUrls.put("http", response.getString("http"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("https", response.getString("https"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("image", response.getString("image"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("upload", response.getString("upload"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("gift", response.getString("gift"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("room_msg", response.getString("room_msg"));
                } catch (Throwable t) {
                    // do nothing
                }
                try {
                    onlineUrls.put("news", response.getString("news"));
                } catch (Throwable t) {
                    // do nothing
                }
                // Saves the whole map, including keys the response lacked, so loadSavedConfig
                // later restores the merged set.
                SharedPrefs.of(LoveClubApplication.getInstance(), configFileName).putAll(onlineUrls);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array is only logged; no URL changes and nothing is saved.
                Log.d("ServerConfig", String.format("%d - %s", statusCode,
                        response != null ? response.toString() : ""));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the maps and saved config untouched, and because fetchStarted
                // is already set there is no retry.
                Log.d("ServerConfig", String.format("%d - %s", statusCode, throwable.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.d("ServerConfig", String.format("%d - %s", statusCode, throwable.getMessage()));
            }
        });
        // Set right after the request is issued, not when a response arrives, so a second call
        // during the request is also ignored.
        fetchStarted = true;
    }

    public static String getSupportUrl() {
        // ！！！随包变化
        if (LoginManager.getInstance().isSecondBrandApp()) {
            return "https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_1&isMessageFlag=false";
        }
        if (LoginManager.getInstance().isThirdBrandApp()) {
            return "https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_2&isMessageFlag=false";
        }
        if (LoginManager.getInstance().isFourthBrandApp()) {
            return "https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_1&isMessageFlag=false";
        }
        // 其他不支持
        return "";
    }
}
