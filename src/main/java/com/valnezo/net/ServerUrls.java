package com.valnezo.net;

/**
 * Base URLs of the emoji servers the SDK talks to. They default to the SDK's own hosts; the system
 * property "valnezo.server" (a root such as http://127.0.0.1:8080) or setServer points all of them
 * at one server instead.
 */
public final class ServerUrls {

    /**
     * Volatile, so a setServer call on one thread is seen by readers on other threads.
     */
    public static volatile String SDK_API;
    public static volatile String PROMOTION_API;
    public static volatile String STORE_API;
    public static volatile String EVENT_API;

    static {
        // This runs on first use of the class, so the property must be set before then.
        setServer(System.getProperty("valnezo.server"));
    }

    private ServerUrls() {
    }

    /** A null root restores the SDK's own hosts. */
    public static void setServer(String root) {
        if (root == null) {
            SDK_API = "https://api.sticker-sdk.example/private/v2";
            PROMOTION_API = "https://apis.sdk-vendor.example/private/v2";
            STORE_API = "https://api.service.example:1443/api/v1";
            EVENT_API = "https://api.sticker-cloud.example:1443/api/v1";
        } else {
            // No slash is added, so a root that ends in "/" gives a double slash before the path.
            SDK_API = root + "/private/v2";
            PROMOTION_API = root + "/private/v2";
            STORE_API = root + "/api/v1";
            EVENT_API = root + "/api/v1";
        }
    }
}
