/*
 * Deferred POST request kept by RequestHandler until an identity is available, then sent with the
 * signed params in the query string and the body passed on unchanged.
 */
package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

class PostTask extends RequestTask<HttpRequest.ResponseCallback<String>> {
    final String path;
    final Map params;
    final byte[] body;
    final RequestHandler handler;

    PostTask(RequestHandler handler, HttpRequest.ResponseCallback listener, String path, Map params, byte[] body) {
        super(listener);
        this.handler = handler;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    @Override
    protected void execute(Identity identity, HttpRequest.ResponseCallback<String> listener) throws NoSuchAlgorithmException {
        // executePost always posts as application/json;charset=UTF-8, whatever the body holds, and
        // STRING_PARSER hands the listener the raw response text.
        RequestExecutor.executePost(this.handler.getBaseUrl() + this.path, this.handler.signParams(this.path, identity, this.params), this.body, listener, ResponseParser.STRING_PARSER);
    }
}
