// Stand-in for the RTC room auth server on 127.0.0.1 (setting "rtc.auth.host" = http://host:port):
// GET /v1/rooms/<room>/auth?user=..&token=.. answers {"app_key":..,"token":..} for a room token
// issued by issueToken(room, user), and 401 for any other token. The app API stand-in issues link-mic tokens
// through the one running (running()).
package com.qiniu.pili.droid.rtcstreaming;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomAuthServer {
    private static volatile RoomAuthServer running;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public RoomAuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/rooms/", exchange -> {
            String[] parts = exchange.getRequestURI().getRawPath().split("/");
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String room = parts.length > 3 ? URLDecoder.decode(parts[3], "UTF-8") : "";
            String token = query.get("token");
            int status = HttpURLConnection.HTTP_UNAUTHORIZED;
            String body = "{\"error\":\"unauthorized\"}";
            if (token != null && (room + "/" + query.get("user")).equals(tokens.get(token))) {
                status = HttpURLConnection.HTTP_OK;
                body = "{\"app_key\":\"standin-app\",\"token\":\"" + token + "\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        running = this;
    }

    /** The auth server started last in this process and not stopped, or null. */
    public static RoomAuthServer running() {
        return running;
    }

    public String issueToken(String room, String user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, room + "/" + user);
        return token;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (running == this) running = null;
    }
}
