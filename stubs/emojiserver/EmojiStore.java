// Stand-in for the emoji store / keyboard SDK's servers (not in the repo): the data and rules behind
// EmojiServer — apps and their secrets, openids, access tokens, the package/emoji/GIF data set, hot
// keywords, the versioned keyword whitelist, per-user collections, promotions, ad slots and every
// event and ad report received (kept so that tests can read them). Image URLs point at EmojiServer.
package emojiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory state of the emoji servers. All methods are synchronized. */
public class EmojiStore {

    /** Token lifetime in seconds. */
    public static final int TOKEN_SECONDS = 7200;
    public static final int MAX_COLLECTION = 300;

    private final Map<String, String> secrets = new HashMap<>();
    /** app id + "|" + user key -> openid, and openid -> app id. */
    private final Map<String, String> openIds = new HashMap<>();
    private final Map<String, String> appOfOpenId = new HashMap<>();
    /** token -> {appId, openId, expiry ms}. */
    private final Map<String, Object[]> tokens = new HashMap<>();

    private final Map<String, JSONObject> packages = new LinkedHashMap<>();
    private final Map<String, JSONObject> emojis = new LinkedHashMap<>();
    private final Map<String, JSONObject> authors = new LinkedHashMap<>();
    private final List<JSONObject> gifs = new ArrayList<>();
    private final List<String> hotKeywords = new ArrayList<>();
    private final Map<String, JSONObject> promotions = new HashMap<>();
    private final Map<String, JSONObject> ads = new LinkedHashMap<>();

    /** Whitelist: the words now, and every change as {version, word, operation}. */
    private final List<String> whitelist = new ArrayList<>();
    private final List<Object[]> whitelistChanges = new ArrayList<>();
    private int whitelistVersion = 0;

    /** openid -> collection, newest first. */
    private final Map<String, LinkedList<JSONObject>> collections = new HashMap<>();

    /** Received events, ad event callbacks and ad provider reports. */
    public final List<JSONObject> events = new ArrayList<>();
    public final List<JSONObject> adEvents = new ArrayList<>();
    public final List<Map<String, String>> adReports = new ArrayList<>();

    /** The server's own URL, which the data set's image URLs start with. */
    private final String base;

    public EmojiStore(String base) {
        this.base = base;
        seed();
    }

    // ---- apps, openids, tokens ----

    public synchronized void registerApp(String appId, String secret) {
        secrets.put(appId, secret);
    }

    synchronized String secretOf(String appId) {
        return appId == null ? null : secrets.get(appId);
    }

    synchronized JSONObject userAuth(String appId, String userKey, String name) throws JSONException {
        String openId = openIds.get(appId + "|" + userKey);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "");
            openIds.put(appId + "|" + userKey, openId);
            appOfOpenId.put(openId, appId);
        }
        return EmojiServer.ok(new JSONObject().put("openid", openId));
    }

    synchronized boolean knowsOpenId(String appId, String openId) {
        return openId != null && appId != null && appId.equals(appOfOpenId.get(openId));
    }

    synchronized JSONObject issueToken(String appId, String openId) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{appId, openId, System.currentTimeMillis() + TOKEN_SECONDS * 1000L});
        return new JSONObject().put("token", token).put("expires_in", TOKEN_SECONDS);
    }

    /**
     * The SDK keeps one token for the app and sends it with whichever of the app's openids a request
     * is for (a new user's, or the openid of events queued before), so a token is checked for its app.
     */
    synchronized boolean tokenValid(String token, String appId) {
        Object[] t = token == null ? null : tokens.get(token);
        return t != null && t[0].equals(appId) && (Long) t[2] > System.currentTimeMillis();
    }

    /** Lets a test expire every token at once. */
    public synchronized void expireTokens() {
        for (Object[] t : tokens.values()) {
            t[2] = 0L;
        }
    }

    // ---- whitelist ----

    /** Adds a word as a new whitelist version. */
    public synchronized int addWhitelistWord(String word) {
        if (!whitelist.contains(word)) {
            whitelist.add(word);
            whitelistChanges.add(new Object[]{++whitelistVersion, word, 0});
        }
        return whitelistVersion;
    }

    /** Removes a word as a new whitelist version. */
    public synchronized int removeWhitelistWord(String word) {
        if (whitelist.remove(word)) {
            whitelistChanges.add(new Object[]{++whitelistVersion, word, 1});
        }
        return whitelistVersion;
    }

    /**
     * The changes after the client's version; a client without a version, or with one the server
     * never issued, gets the whole list with reset set.
     */
    synchronized JSONObject whitelistChanges(String appId, int clientVersion) throws JSONException {
        JSONArray items = new JSONArray();
        boolean reset = clientVersion < 0 || clientVersion > whitelistVersion;
        if (reset) {
            for (String w : whitelist) {
                items.put(new JSONObject().put("word", w).put("operation", 0));
            }
        } else {
            for (Object[] c : whitelistChanges) {
                if ((Integer) c[0] > clientVersion) {
                    items.put(new JSONObject().put("word", c[1]).put("operation", c[2]));
                }
            }
        }
        return new JSONObject().put("version", whitelistVersion).put("reset", reset).put("items", items);
    }

    // ---- keywords, GIFs, promotions ----

    public synchronized void setHotKeywords(List<String> words) {
        hotKeywords.clear();
        hotKeywords.addAll(words);
    }

    synchronized JSONArray hotKeywords() {
        return new JSONArray(hotKeywords);
    }

    /** GIFs whose text or tags contain the keyword, case-insensitive; none for an empty keyword. */
    synchronized List<JSONObject> searchGifs(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        if (k.isEmpty()) {
            return out;
        }
        for (JSONObject g : gifs) {
            if (g.optString("text").toLowerCase().contains(k) || g.optString("tags").toLowerCase().contains(k)) {
                out.add(g);
            }
        }
        return out;
    }

    /** GIFs by number of sends, most first. */
    synchronized List<JSONObject> trendingGifs() {
        List<JSONObject> out = new ArrayList<>(gifs);
        out.sort((a, b) -> Integer.compare(b.optInt("sends"), a.optInt("sends")));
        return out;
    }

    JSONArray page(List<JSONObject> all, int page, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    public synchronized void addPromotion(String code, int type, JSONObject item) throws JSONException {
        promotions.put(code, new JSONObject().put("code", code).put("type", type).put("item", item));
    }

    /** A code without a promotion answers type 0. */
    synchronized JSONObject promotionFor(String code) throws JSONException {
        JSONObject p = promotions.get(code);
        return p != null ? p : new JSONObject().put("code", code).put("type", 0);
    }

    synchronized JSONObject stickerPromotionFor(String code) {
        return promotions.get(code);
    }

    synchronized JSONObject promotionConfig() throws JSONException {
        return new JSONObject().put("config_fetch_interval", 3600).put("whitelist_sync_interval", 3600)
                .put("event_upload_interval", 600).put("ad_config_fetch_interval", 3600)
                .put("cache_ttl", 300).put("prompt_enabled", false);
    }

    // ---- ads ----

    /** Adds an ad slot for a place (e.g. "store_banner") with the ad it serves. */
    public synchronized void addAd(String adSpace, int position, String imageUrl, String activityUrl) throws JSONException {
        ads.put(adSpace, new JSONObject().put("ad_space", adSpace).put("position", position)
                .put("imageUrl", imageUrl).put("activityUrl", activityUrl));
    }

    synchronized JSONArray adSlots(String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : ads.values()) {
            String space = a.getString("ad_space");
            out.put(new JSONObject().put("ad_space", space).put("platform", "gait").put("adslot_id", "slot-" + space)
                    .put("position", a.getInt("position")).put("url", base + "/ad/fetch?slot=" + space));
        }
        return out;
    }

    synchronized JSONObject adFor(String space, String base) throws JSONException {
        JSONObject a = space == null ? null : ads.get(space);
        if (a == null) {
            return null;
        }
        return new JSONObject().put("imageUrl", a.getString("imageUrl")).put("activityUrl", a.optString("activityUrl", null))
                .put("reportExposureUrl", base + "/ad/report?type=show&slot=" + space)
                .put("reportClickUrl", base + "/ad/report?type=click&slot=" + space)
                .put("sckId", a.hashCode() & 0xffff).put("extTitle", space).put("extDesc", "");
    }

    synchronized void recordAdEvent(String appId, String openId, Map<String, String> params, JSONObject body) throws JSONException {
        JSONObject e = new JSONObject().put("app_id", appId).put("openid", openId);
        for (String k : new String[]{"platform", "adslot_id", "log_type", "ad_space"}) {
            e.put(k, params.get(k));
        }
        e.put("platform_event_url", body.opt("platform_event_url"));
        adEvents.add(e);
    }

    synchronized void recordAdReport(Map<String, String> params) {
        adReports.add(new HashMap<>(params));
    }

    synchronized void recordEvents(String appId, String openId, JSONArray list) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            if (e != null) {
                events.add(new JSONObject(e.toString()).put("app_id", appId).put("openid", openId));
            }
        }
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> adEvents() {
        return new ArrayList<>(adEvents);
    }

    public synchronized List<Map<String, String>> adReports() {
        return new ArrayList<>(adReports);
    }

    // ---- collections ----

    private LinkedList<JSONObject> coll(String openId) {
        return collections.computeIfAbsent(openId, k -> new LinkedList<>());
    }

    synchronized JSONArray collection(String appId, String openId) {
        return new JSONArray(coll(openId));
    }

    /** Null when the type is unknown, the item is already there or the collection is full. */
    synchronized JSONObject collect(String appId, String openId, String type, String data) throws JSONException {
        if (!("gif".equals(type) || "emoji".equals(type)) || data == null || data.isEmpty()) {
            return null;
        }
        LinkedList<JSONObject> c = coll(openId);
        if (c.size() >= MAX_COLLECTION || indexOf(c, data) >= 0) {
            return null;
        }
        JSONObject content = new JSONObject().put("value", data);
        JSONObject e = emojiDetail(data);
        if (e != null) {
            content.put("text", e.optString("text")).put("image_url", e.optString("main_image"))
                    .put("guid", e.optString("guid")).put("package_id", e.optString("package_id"));
        }
        JSONObject item = new JSONObject().put("type", type).put("content", content).put("time", System.currentTimeMillis());
        c.addFirst(item);
        return item;
    }

    private static int indexOf(List<JSONObject> c, String value) {
        for (int i = 0; i < c.size(); i++) {
            if (value.equals(c.get(i).optJSONObject("content").optString("value"))) {
                return i;
            }
        }
        return -1;
    }

    /** True when at least one of the codes was removed. */
    synchronized boolean uncollect(String appId, String openId, List<String> codes) {
        LinkedList<JSONObject> c = coll(openId);
        int before = c.size();
        c.removeIf(item -> codes.contains(item.optJSONObject("content").optString("value")));
        return c.size() < before;
    }

    /** Moves the codes to the front in the order given; true when all were found. */
    synchronized boolean moveToFront(String appId, String openId, List<String> codes) {
        LinkedList<JSONObject> c = coll(openId);
        boolean all = true;
        for (int i = codes.size() - 1; i >= 0; i--) {
            int at = indexOf(c, codes.get(i));
            if (at < 0) {
                all = false;
                continue;
            }
            c.addFirst(c.remove(at));
        }
        return all;
    }

    // ---- packages, emojis, authors ----

    synchronized List<JSONObject> packages(String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : packages.values()) {
            if (category == null || category.equals(p.optString("category"))) {
                out.add(summary(p));
            }
        }
        return out;
    }

    private static JSONObject summary(JSONObject p) {
        try {
            JSONObject s = new JSONObject(p.toString());
            s.remove("emojis");
            return s;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JSONObject packageDetail(String id) {
        return id == null ? null : packages.get(id);
    }

    /** By guid, or by code as a message carries it. */
    synchronized JSONObject emojiDetail(String id) {
        if (id != null && !emojis.containsKey(id)) {
            for (JSONObject e : emojis.values()) {
                if (id.equals(e.optString("code"))) {
                    return e;
                }
            }
        }
        return id == null ? null : emojis.get(id);
    }

    synchronized JSONObject authorDetail(String id) throws JSONException {
        JSONObject a = id == null ? null : authors.get(id);
        if (a == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : packages.values()) {
            if (id.equals(p.optString("author_id"))) {
                list.put(summary(p));
            }
        }
        return new JSONObject(a.toString()).put("packages", list);
    }

    // ---- data set ----

    private void seed() {
        try {
            String[][] authorRows = {{"a1", "Mia Chen", "Draws round animals."}, {"a2", "Leo Park", "Pixel faces."}};
            for (String[] a : authorRows) {
                authors.put(a[0], new JSONObject().put("guid", a[0]).put("name", a[1]).put("intro", a[2])
                        .put("avatar", base + "/img/author_" + a[0] + ".png"));
            }
            Object[][] packageRows = {
                    {"p1", "Happy Cats", "a1", "animal", new String[]{"smile", "wave", "sleep"}},
                    {"p2", "Busy Dogs", "a1", "animal", new String[]{"run", "bark"}},
                    {"p3", "Pixel Mood", "a2", "face", new String[]{"angry", "cry", "laugh", "wow"}}};
            for (Object[] row : packageRows) {
                String pid = (String) row[0];
                JSONArray list = new JSONArray();
                String[] names = (String[]) row[4];
                for (int i = 0; i < names.length; i++) {
                    String eid = pid + "e" + (i + 1);
                    JSONObject e = new JSONObject().put("guid", eid).put("code", names[i]).put("text", names[i])
                            .put("package_id", pid).put("main_image", base + "/img/" + eid + ".png")
                            .put("thumb", base + "/img/" + eid + "_t.png").put("is_emoji", i % 2 == 0 ? 1 : 0);
                    emojis.put(eid, e);
                    list.put(e);
                }
                packages.put(pid, new JSONObject().put("guid", pid).put("name", row[1]).put("author_id", row[2])
                        .put("author_name", authors.get(row[2]).getString("name")).put("category", row[3])
                        .put("intro", "The " + row[1] + " set.").put("cover", base + "/img/" + pid + ".png")
                        .put("emoji_count", names.length).put("emojis", list));
            }
            // One emoji carries its video: a wide clip and the page about it.
            emojis.get("p1e2").put("video_url", base + "/video/p1e2.mp4").put("video_width", 640).put("video_height", 360)
                    .put("video_detail_url", base + "/pages/video/p1e2");
            Object[][] gifRows = {{"g1", "happy dance", "happy dance party", 40}, {"g2", "good morning", "morning hello", 25},
                    {"g3", "so sad", "sad cry", 12}, {"g4", "happy birthday", "birthday cake happy", 33}, {"g5", "thank you", "thanks", 8}};
            for (Object[] g : gifRows) {
                String id = (String) g[0];
                gifs.add(new JSONObject().put("id", id).put("type", 0).put("text", g[1]).put("tags", g[2]).put("sends", g[3])
                        .put("image_url", base + "/gif/" + id + ".png").put("gif_url", base + "/gif/" + id + ".gif")
                        .put("thumb_url", base + "/gif/" + id + "_t.gif").put("width", 200).put("height", 150)
                        .put("size", 2048).put("is_animated", "1"));
            }
            hotKeywords.add("happy");
            hotKeywords.add("morning");
            hotKeywords.add("thanks");
            addWhitelistWord("hello");
            addWhitelistWord("happy");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
