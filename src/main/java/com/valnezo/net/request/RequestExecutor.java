/*
 * Process-wide thread pool that runs HttpRequest objects off the caller's thread. The static
 * factories build GET or POST requests, and executeGet and executePost queue them on the single
 * INSTANCE; POST requests made here always use a JSON content type.
 */
package com.valnezo.net.request;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor extends ThreadPoolExecutor {

    private static final RequestExecutor INSTANCE = new RequestExecutor();

    private RequestExecutor() {
        // Two core threads, up to six, with idle extra threads kept 60 seconds; because the
        // LinkedBlockingQueue is unbounded, threads beyond the two core ones are not created and
        // extra requests wait in the queue in order.
        super(2, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * Only builds the request; nothing is sent until the caller runs it, for example through this
     * pool.
     */
    public static <C> HttpRequest<C> createGetRequest(String url, Map<String, String> params, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        return new GetRequest(url, params, callback, parser);
    }

    private static <C> HttpRequest<C> createPostJsonRequest(String url, Map<String, String> params, byte[] body, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        return createPostRequest(url, params, body, "application/json;charset=UTF-8", callback, parser);
    }

    private static <C> HttpRequest<C> createPostRequest(String url, Map<String, String> params, byte[] body, String contentType, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        return new PostRequest(url, params, callback, parser, contentType, body);
    }

    public static <C> void executeGet(String url, Map<String, String> params, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        INSTANCE.execute(createGetRequest(url, params, callback, parser));
    }

    public static <C> void executePost(String url, Map<String, String> params, byte[] body, HttpRequest.ResponseCallback<C> callback, ResponseParser<C> parser) {
        INSTANCE.execute(createPostJsonRequest(url, params, body, callback, parser));
    }
}
