package com.valnezo.store.api;

/** A store callback whose data the caller casts to the type it asked for. */
public abstract class ResultCallback extends StoreCallback<Object> {
    /**
     * Delivers on the main thread.
     */
    public ResultCallback() {
        super();
    }

    public ResultCallback(ThreadMode mode) {
        super(mode);
    }

    /** Sends a GET and delivers its data as the JSON value the server gave. */
    public static void get(String path, java.util.Map<String, String> params, ResultCallback callback) {
        // The value comes back as org.json returns it. ApiResult never parses a null or absent
        // "data", so it is never JSON null.
        fetch(path, params, (json, key) -> json.get(key), callback);
    }
}
