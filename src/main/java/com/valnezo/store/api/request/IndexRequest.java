package com.valnezo.store.api.request;

import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.api.model.BannerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the banner of one shop page ("index" is the shop's front page): its first packages. Another page
 * is sent as the category whose packages it shows.
 */
public class IndexRequest {
    private static final int BANNER_SIZE = 3;

    public void request(String page, StoreCallback<BannerResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("p", "1");
        params.put("size", String.valueOf(BANNER_SIZE));
        if (!"index".equals(page)) {
            params.put("category", page);
        }
        StoreCallback.fetch("/packages", params, BannerResponse.PARSER, callback);
    }
}
