/*
 * Runnable base for one HTTP call run on RequestExecutor's threads. run builds the URL, lets the
 * subclass set up the connection, then reads the response code; a 200 body goes through the
 * ResponseParser to callSuccess, while any other code or any exception goes to callFailure with
 * code 20001. ResponseCallback carries the parsed value from callSuccess to the typed onSuccess
 * hook.
 */
package com.valnezo.net.request;

import com.valnezo.codec.UrlParamBuilder;
import com.valnezo.core.thread.AsyncCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class HttpRequest<C> implements Runnable {

    private final String url;
    private final Map<String, String> params;
    private final ResponseCallback<C> callback;
    private final ResponseParser<C> parser;

    HttpRequest(String url, Map<String, String> params, ResponseCallback<C> callback, ResponseParser<C> parser) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.parser = parser;
    }

    @Override
    public void run() {
        try {
            String fullUrl;
            // A null map sends the URL unchanged; any non-null map, even an empty one, adds a "?"
            // followed by whatever UrlParamBuilder produces for its entries.
            if (params != null) {
                UrlParamBuilder urlParamBuilder = new UrlParamBuilder();
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    urlParamBuilder.add(entry.getKey(), entry.getValue());
                }
                fullUrl = this.url + "?" + urlParamBuilder.toString();
            } else {
                fullUrl = url;
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            // Must come before getResponseCode, because that call sends the request; POST
            // subclasses write their body here.
            this.configureConnection(connection);
            int errorCode = connection.getResponseCode();
            // Only 200 counts as success; a 204 or 404, for example, reports "Request failed with
            // error code 204" or "... 404".
            if (errorCode != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.callFailure(20001, "Request failed with error code " + errorCode);
                }
            } else {
                C response = parser.parse(connection.getInputStream());
                if (callback != null) {
                    callback.callSuccess(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.callFailure(20001, e.getLocalizedMessage());
            }
        }
    }

    abstract void configureConnection(HttpURLConnection connection) throws IOException;

    public static abstract class ResponseCallback<C> extends AsyncCallback {

        private C response;

        protected ResponseCallback(ThreadMode mode) {
            super(mode);
        }

        /**
         * The value is stored before callSuccess() because the no-argument onSuccess() override
         * reads it back from this field.
         */
        public void callSuccess(C response) {
            this.response = response;
            callSuccess();
        }

        @Override
        protected void onSuccess() {
            onSuccess(response);
        }

        protected abstract void onSuccess(C response);
    }
}
