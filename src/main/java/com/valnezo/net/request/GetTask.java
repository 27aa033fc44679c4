/*
 * Deferred GET request held by RequestHandler until an identity exists; when run with that
 * identity it joins the handler's base URL with the path and hands off to the shared executor.
 */
package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

class GetTask extends RequestTask<HttpRequest.ResponseCallback<String>> {

    final RequestHandler handler;
    final String path;
    final Map params;

    GetTask(RequestHandler handler, HttpRequest.ResponseCallback listener, String path, Map params) {
        super(listener);
        this.handler = handler;
        this.path = path;
        this.params = params;
    }

    @Override
    protected void execute(Identity identity, HttpRequest.ResponseCallback<String> listener) throws NoSuchAlgorithmException {
        // The map returned by signParams is sent as query parameters, and STRING_PARSER makes the
        // listener receive the body as a String.
        RequestExecutor.executeGet(handler.getBaseUrl() + this.path, handler.signParams(this.path, identity, this.params), listener, ResponseParser.STRING_PARSER);
    }
}
