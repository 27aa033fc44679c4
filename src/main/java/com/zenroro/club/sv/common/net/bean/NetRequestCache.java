/*
 * Bundles the three arguments of a deferred HTTP call, the URL, the RequestParams and the
 * AsyncHttpResponseHandler, so the call can be replayed later with the same handler. The setters
 * store the references as given, and each field starts null.
 */
package com.zenroro.club.sv.common.net.bean;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** A request that ApiClient holds until a buvid arrives. */
public class NetRequestCache {
    private String url;
    private RequestParams params;
    private AsyncHttpResponseHandler responseHandler;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public AsyncHttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
}
