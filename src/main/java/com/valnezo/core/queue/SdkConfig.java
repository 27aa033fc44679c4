package com.valnezo.core.queue;

/** Settings an event queue sends with: the app it reports for. */
public class SdkConfig {

    /** App id and secret of the reporting app. */
    public static class AppInfo {
        /**
         * Both values are set once, and nothing here checks them for null.
         */
        public final String appId;
        public final String appSecret;

        public AppInfo(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
