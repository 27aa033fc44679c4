package com.valnezo.sdk.event;

/** One tracked event of a user of an app, as the JSON text that is uploaded. */
public class EventRecord {

    public final String appId;
    public final String openId;
    public final String body;

    /**
     * body should be the text of one JSON object; any other text is left out of the upload.
     */
    public EventRecord(String appId, String openId, String body) {
        this.appId = appId;
        this.openId = openId;
        this.body = body;
    }
}
