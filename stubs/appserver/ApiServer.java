// Stand-in for the app's HTTP API server (not in the repo): an in-memory server on 127.0.0.1 for runs and tests.
package appserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves the app's API paths (ServerConfig.getApiUrl) from the areas listed in AREAS. Each request
 * must carry ApiClient's "sign" over its other parameters (file uploads and routeUnsigned paths
 * excepted); answers are the beans' JSON ({"result":1,"msg":"","data":...}).
 */
public class ApiServer {

    /** Every area of the API; each part of the app appends its handler class here. */
    static final List<Class<? extends Area>> AREAS = Arrays.asList(
            ConfigArea.class,
            AccountArea.class,
            LoginArea.class, HomeArea.class, ImArea.class, LiveArea.class, GiftArea.class, MyArea.class, MomentsArea.class, WalletArea.class, RankArea.class, MatchArea.class);

    /** The fixed suffix that ApiClient.signParams appends before hashing. */
    static final String SIGN_SUFFIX = "SIGN_SECRET_PLACEHOLDER";

    private final HttpServer http;
    public final ApiStore store = new ApiStore();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> unsigned = new ConcurrentHashMap<>();

    private ApiServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on a free port of 127.0.0.1 with every area registered. */
    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            for (Class<? extends Area> a : AREAS) a.getDeclaredConstructor().newInstance().register(s, s.store);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("api server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** A path that is fetched without ApiClient's signing (plain client calls, pages, files). */
    public void routeUnsigned(String path, Route r) {
        routes.put(path, r);
        unsigned.put(path, true);
    }

    /** {"result":1,"msg":"","data":data}, the success answer that the beans parse. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 1);
        m.put("msg", "");
        if (data != null) m.put("data", data);
        return m;
    }

    /** An answer with another result code and a message for the user. */
    public static Map<String, Object> fail(int result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        return m;
    }

    /** A small map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            ApiRequest req = new ApiRequest(path, ex.getRequestMethod(), store);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Route r = routes.get(path);
            Object answer;
            if (r == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "{\"result\":0,\"msg\":\"no such path\"}", "application/json");
                return;
            } else if (!unsigned.containsKey(path) && !upload(req) && !signOk(req)) {
                answer = fail(0, "sign error");
            } else {
                answer = r.handle(req);
            }
            if (answer instanceof byte[]) {
                byte[] out = (byte[]) answer;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            } else if (answer instanceof String) {
                String s = (String) answer;
                send(ex, HttpURLConnection.HTTP_OK, s, s.startsWith("<") ? "text/html; charset=utf-8" : "application/json");
            } else {
                send(ex, HttpURLConnection.HTTP_OK, JSON.toJSONString(answer), "application/json");
            }
        } catch (Exception e) {
            try {
                send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"result\":0,\"msg\":\"" + e + "\"}", "application/json");
            } catch (Exception ignored) {
                // client gone
            }
        }
    }

    /** A file upload of PhotoUploader: multipart with a file part, sent without ApiClient's signing. */
    private static boolean upload(ApiRequest req) {
        return !req.files.isEmpty() && !req.params.containsKey("sign");
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws Exception {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * ApiClient's signature: every other parameter sorted by key, joined as k=v&..., the suffix
     * appended, URL-encoded (only A-Z a-z 0-9 _ - . ~ kept), then MD5 in lower-case hex.
     */
    static boolean signOk(ApiRequest req) {
        // A file part is signed as "FILE" (a file) or "STREAM" (an input stream) by RequestParams.toString.
        return signOk(req, "FILE") || (!req.files.isEmpty() && signOk(req, "STREAM"));
    }

    private static boolean signOk(ApiRequest req, String fileValue) {
        String sign = req.params.get("sign");
        if (sign == null) return false;
        Map<String, String> data = new TreeMap<>(req.params);
        for (String f : req.files.keySet()) data.put(f, fileValue);
        data.remove("sign");
        if (data.isEmpty()) return false;
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (src.length() > 0) src.append('&');
            src.append(e.getKey()).append('=').append(e.getValue());
        }
        src.append(SIGN_SUFFIX);
        return sign.equalsIgnoreCase(md5(encode(src.toString())));
    }

    static String encode(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            int v = c & 0xFF;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
                    || v == '_' || v == '-' || v == '.' || v == '~') {
                b.append((char) v);
            } else {
                b.append('%').append("0123456789ABCDEF".charAt(v >> 4)).append("0123456789ABCDEF".charAt(v & 15));
            }
        }
        return b.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String item : q.split("&")) {
            if (item.isEmpty()) continue;
            int eq = item.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? item : item.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(item.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** multipart/form-data as AsyncHttpClient sends it: text fields and file parts. */
    private static void parseMultipart(byte[] body, String type, ApiRequest req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    req.files.put(name, content);
                    req.params.put(name, "FILE");
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server until the process ends (for the README's run): prints its base URL. */
    public static void main(String[] args) throws Exception {
        ApiServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

}
