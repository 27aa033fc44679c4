/*
 * GET variant of HttpRequest: it leaves the request method at HttpURLConnection's default of GET
 * and only sets a JSON Content-Type header before the response code is read.
 */
package com.valnezo.net.request;

import java.net.HttpURLConnection;
import java.util.Map;

final class GetRequest<C> extends HttpRequest<C> {
    GetRequest(String url, Map<String, String> params, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        super(url, params, callback, parser);
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
    }
}
