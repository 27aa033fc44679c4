// Stand-in for the liveness SDK's report server: HTTP on 127.0.0.1 answering GET /sn.gif?d=<report>;
// each report's query fields are decoded and kept in order.
package com.netease.nis.crash;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sn.gif", exchange -> {
            String raw = exchange.getRequestURI().getRawQuery();
            int code = 400;
            if (raw != null && raw.startsWith("d=")) {
                Map<String, String> fields = new HashMap<>();
                for (String pair : URLDecoder.decode(raw.substring(2), "UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                reports.add(fields);
                code = 200;
            }
            byte[] reply = (code == 200 ? "ok" : "bad report").getBytes("UTF-8");
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sn.gif?d=";
    }

    public void stop() {
        server.stop(0);
    }
}
