// Stand-in for the carrier sign-in SDK's log server: HTTP on 127.0.0.1, keeps every record posted
// as a URL-encoded JSON array and answers {"code":0}, or {"code":-1} when the body holds none.
package cn.com.chinatelecom.account.nis.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public final class LogServer {
    public final List<String> records = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/log", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = -1;
            try {
                JSONArray array = new JSONArray(URLDecoder.decode(body, "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    records.add(array.getJSONObject(i).toString());
                }
                code = array.length() > 0 ? 0 : -1;
            } catch (Exception e) {
                code = -1;
            }
            byte[] reply = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    public void stop() {
        server.stop(0);
    }
}
