// Stand-in for the emoji store / keyboard SDK's servers (not in the repo): an in-memory HTTP server on
// 127.0.0.1 that answers the SDK API (/private/v2/*: openid, whitelist, hot keywords, GIFs, promotions,
// collections, ad config and reports, events) and the store API (/api/v1/*: tokens, packages, emojis,
// authors, store events) in the JSON shapes the SDK parses, and a placeholder image for every
// /img/ and /gif/ URL of the data set. Point the SDK at it with
// com.valnezo.net.ServerUrls.setServer(server.url()).
package emojiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The HTTP side: parses requests, checks signatures, openids and tokens, and routes to EmojiStore. */
public class EmojiServer {

    public static final String SDK_PREFIX = "/private/v2";
    public static final String STORE_PREFIX = "/api/v1";

    public final EmojiStore store;
    private final HttpServer http;

    private EmojiServer(HttpServer http) {
        this.http = http;
        store = new EmojiStore(url());
    }

    /** Starts on 127.0.0.1 with a free port; the data set's image URLs point at this server. */
    public static EmojiServer start() throws IOException {
        EmojiServer s = new EmojiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        EmojiServer s = start();
        s.store.registerApp(args.length > 1 ? args[0] : "demo-app", args.length > 1 ? args[1] : "demo-secret");
        System.out.println("emoji server at " + s.url());
    }

    /** One request: path (without the API prefix), method, query parameters and body. */
    static final class Req {
        String path;
        String method;
        final Map<String, String> params = new HashMap<>();
        byte[] body;

        String param(String name) {
            return params.get(name);
        }

        JSONObject json() {
            try {
                return body == null || body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        r.params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
            }
            r.body = readAll(ex.getRequestBody());
            String full = ex.getRequestURI().getPath();
            if ((full.startsWith("/img/") || full.startsWith("/gif/")) && (full.endsWith(".png") || full.endsWith(".gif"))) {
                image(ex, full.endsWith(".gif"));
                return;
            } else if (full.startsWith(SDK_PREFIX)) {
                r.path = full.substring(SDK_PREFIX.length());
                reply = sdk(r).toString();
            } else if (full.startsWith(STORE_PREFIX)) {
                r.path = full.substring(STORE_PREFIX.length());
                reply = storeApi(r).toString();
            } else {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
            ex.close();
            return;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** Any image of the data set: a plain placeholder, a solid orange 1x1 GIF or 16x16 PNG. */
    private static void image(HttpExchange ex, boolean gif) throws IOException {
        byte[] out = gif ? GIF : PNG;
        ex.getResponseHeaders().set("Content-Type", gif ? "image/gif" : "image/png");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, (byte) 0x99, 0, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
    static final byte[] PNG = png(16, 0xff9900);

    private static byte[] png(int size, int rgb) {
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + 3 * size);
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(rows);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        byte[] len = java.nio.ByteBuffer.allocate(4).putInt(data.length).array();
        byte[] sum = java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
        out.write(len, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(sum, 0, 4);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- replies ----

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", 0).put("code", 0).put("msg", "ok").put("message", "ok");
            if (data != null) {
                o.put("data", data);
            }
        } catch (Exception ignored) {
        }
        return o;
    }

    static JSONObject fail(int status, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status).put("code", status).put("msg", msg).put("message", msg);
        } catch (Exception ignored) {
        }
        return o;
    }

    // ---- signatures ----

    static String md5Upper(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sorted key=value pairs without the signature; nullAsText writes empty values as "null". */
    static String pairs(Map<String, String> params, boolean nullAsText) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("signature");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = params.get(k);
            sb.append(k).append('=').append(nullAsText && v.isEmpty() ? "null" : v);
        }
        return sb.toString();
    }

    /** SDK signature: MD5 of path, app secret and the pairs, upper case (a null value is sent empty). */
    boolean sdkSigned(Req r, String signedPath) {
        String secret = store.secretOf(r.param("app_id"));
        String sig = r.param("signature");
        if (secret == null || sig == null) {
            return false;
        }
        return sig.equals(md5Upper(signedPath + secret + pairs(r.params, false)))
                || sig.equals(md5Upper(signedPath + secret + pairs(r.params, true)));
    }

    /** Store signature: MD5 of the http form of the store base URL, path and pairs, upper case. */
    boolean storeSigned(Req r) {
        String sig = r.param("signature");
        String base = url() + STORE_PREFIX;
        return sig != null && sig.equals(md5Upper(base + r.path + pairs(r.params, false)));
    }

    // ---- SDK API ----

    JSONObject sdk(Req r) throws Exception {
        if (r.path.equals("/ad/fetch") || r.path.equals("/ad/report")) {
            return adProvider(r);
        }
        String signedPath = r.path.equals("/promotion/config") || r.path.equals("/event/callback") ? "/event/callback" : r.path;
        if (!sdkSigned(r, signedPath)) {
            return fail(403, "Signature check failed.");
        }
        String appId = r.param("app_id");
        if (r.path.equals("/user/auth")) {
            String key = r.param("third_key") != null ? r.param("third_key") : "device:" + r.param("device_no");
            return store.userAuth(appId, key, r.param("name"));
        }
        if (r.path.equals("/promotion/config")) {
            return ok(store.promotionConfig());
        }
        String openId = r.param("openid");
        if (!store.knowsOpenId(appId, openId)) {
            return fail(401, "Unknown openid.");
        }
        switch (r.path) {
            case "/whitelist/check":
                return ok(store.whitelistChanges(appId, r.param("version") == null ? -1 : Integer.parseInt(r.param("version"))));
            case "/hot/keyword":
                return ok(store.hotKeywords());
            case "/ad/platform/promotion/config":
                return ok(store.adSlots(url() + SDK_PREFIX));
            case "/ad/platform/event/callback":
                store.recordAdEvent(appId, openId, r.params, r.json());
                return ok(null);
            case "/event/callback":
                store.recordEvents(appId, openId, r.json().optJSONArray("events"));
                return ok(null);
            case "/gifs/search/promotion":
            case "/gifs/trending/promotion": {
                int page = parseInt(r.param("p"), 1);
                int size = parseInt(r.param("size"), 20);
                List<JSONObject> all = r.path.startsWith("/gifs/search") ? store.searchGifs(r.param("q")) : store.trendingGifs();
                JSONObject reply = ok(store.page(all, page, size));
                reply.put("pagination", new JSONObject().put("page", page).put("size", size).put("total", all.size()));
                return reply;
            }
            case "/new/promotion/codes": {
                JSONArray codes = r.json().optJSONArray("codes");
                JSONObject first = codes == null ? null : codes.optJSONObject(0);
                return ok(first == null ? null : store.promotionFor(first.optString("code", "")));
            }
            case "/emoji/promotion/emo/codes": {
                JSONArray codes = r.json().optJSONArray("codes");
                JSONArray data = new JSONArray();
                for (int i = 0; codes != null && i < codes.length(); i++) {
                    JSONObject p = store.stickerPromotionFor(codes.optString(i));
                    if (p != null) {
                        data.put(p);
                    }
                }
                return ok(data);
            }
            case "/user/collect/list":
                return ok(store.collection(appId, openId));
            case "/user/collect/add": {
                JSONObject item = store.collect(appId, openId, r.param("emoji_type"), r.param("emoji_data"));
                return item == null ? fail(1, "Cannot add.") : ok(item);
            }
            case "/user/collect/del":
                return ok(String.valueOf(store.uncollect(appId, openId, strings(r.json().optJSONArray("codes")))));
            case "/user/collect/top":
                return ok(String.valueOf(store.moveToFront(appId, openId, strings(r.json().optJSONArray("codes")))));
            default:
                return fail(404, "No such API.");
        }
    }

    // ---- store API ----

    JSONObject storeApi(Req r) throws Exception {
        if (!storeSigned(r)) {
            return fail(403, "Signature check failed.");
        }
        String appId = r.param("app_id");
        if (r.path.equals("/token")) {
            if (!"refresh".equals(r.param("op")) || r.param("appid") == null || !r.param("appid").equals(appId)
                    || store.secretOf(appId) == null || !store.secretOf(appId).equals(r.param("secret"))) {
                return fail(403, "App id or secret wrong.");
            }
            if (!store.knowsOpenId(appId, r.param("openid"))) {
                return fail(401, "Unknown openid.");
            }
            return ok(store.issueToken(appId, r.param("openid")));
        }
        if (!store.tokenValid(r.param("access_token"), appId) || !store.knowsOpenId(appId, r.param("openid"))) {
            return fail(401, "Access token invalid or expired.");
        }
        switch (r.path) {
            case "/packages": {
                List<JSONObject> all = store.packages(r.param("category"));
                int page = parseInt(r.param("p"), 1);
                int size = parseInt(r.param("size"), 20);
                JSONObject reply = ok(store.page(all, page, size));
                reply.put("pagination", new JSONObject().put("page", page).put("size", size).put("total", all.size()));
                return reply;
            }
            case "/packages/detail": {
                JSONObject p = store.packageDetail(r.param("package_id"));
                return p == null ? fail(404, "No such package.") : ok(p);
            }
            case "/emojis/detail": {
                JSONObject e = store.emojiDetail(r.param("emoji_id"));
                return e == null ? fail(404, "No such emoji.") : ok(e);
            }
            case "/authors/detail": {
                JSONObject a = store.authorDetail(r.param("author_id"));
                return a == null ? fail(404, "No such author.") : ok(a);
            }
            case "/callback/events": {
                JSONObject body = r.json();
                store.recordEvents(appId, body.optString("openid", r.param("openid")), body.optJSONArray("events"));
                return ok(null).put("error_code", 0);
            }
            default:
                return fail(404, "No such API.");
        }
    }

    /** The remote ad provider a slot's url points at: serves the slot's ad, records reports. */
    JSONObject adProvider(Req r) throws Exception {
        if (r.path.equals("/ad/report")) {
            store.recordAdReport(r.params);
            return new JSONObject().put("code", "0").put("desc", "ok");
        }
        JSONObject ad = store.adFor(r.param("slot"), url() + SDK_PREFIX);
        return ad == null ? new JSONObject().put("code", "1").put("desc", "no ad")
                : new JSONObject().put("code", "0").put("desc", "ok").put("data", ad);
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }
}
