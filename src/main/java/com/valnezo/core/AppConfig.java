package com.valnezo.core;

/** The developer's app id and secret, which sign every request. */
public class AppConfig {

    /**
     * Both values are stored as given. Null is not rejected.
     */
    private final String appId;
    private final String appSecret;

    public AppConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
