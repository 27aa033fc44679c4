/*
 * POST variant of HttpRequest that carries a content type and an optional body. The body is
 * written while the connection is configured, which is before the base class reads the response
 * code; query params from the base class still go in the URL.
 */
package com.valnezo.net.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

final class PostRequest<C> extends HttpRequest<C> {

    final String contentType;
    final byte[] body;

    PostRequest(String url, Map<String, String> params, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser, String contentType, byte[] body) {
        super(url, params, callback, parser);
        this.contentType = contentType;
        this.body = body;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", contentType);
        // A null body sends no Content-Length and opens no output stream; a 12-byte body sets
        // Content-Length to "12", and the stream is closed after writing.
        if (body != null) {
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            try (OutputStream o = connection.getOutputStream()) {
                o.write(body);
            }
        }
    }
}
