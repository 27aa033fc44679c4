// Stand-in for the KSY trace servers on 127.0.0.1: POST /log keeps each posted line (one JSON
// event each); with an SSLContext it also serves GET /getlocaldns over HTTPS, answering the
// address the query came from as the local DNS seen by the server.
package com.ksy.statlibrary.log;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

public final class TraceServer {
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final AtomicInteger queries = new AtomicInteger();
    private final HttpServer server;

    public TraceServer(int port, SSLContext ssl) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (ssl != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/log", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            reply(exchange, "{\"code\":0}");
        });
        server.createContext("/getlocaldns", exchange -> {
            queries.incrementAndGet();
            reply(exchange, "{\"ldns\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}");
        });
        server.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public String url(String path) {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
