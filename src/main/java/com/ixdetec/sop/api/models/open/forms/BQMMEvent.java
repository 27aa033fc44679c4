/*
 * Holds one analytics event as five string fields, each with a plain getter and setter. Nothing
 * here checks or converts the values, so the timestamp is whatever string the caller sets.
 */
package com.ixdetec.sop.api.models.open.forms;

import com.ixdetec.sop.api.models.ApiModel;

/** One analytics event as it is queued and uploaded. */
public class BQMMEvent extends ApiModel {
    private String event_title;
    private String event_type;
    private String timestamp;
    /**
     * The event's details are held as one string here, not as a BQMMEventParam object.
     */
    private String event_param;
    private String open_id;

    public String getEvent_title() { return event_title; }
    public void setEvent_title(String title) { this.event_title = title; }
    public String getEvent_type() { return event_type; }
    public void setEvent_type(String type) { this.event_type = type; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getEvent_param() { return event_param; }
    public void setEvent_param(String param) { this.event_param = param; }
    public String getOpen_id() { return open_id; }
    public void setOpen_id(String openId) { this.open_id = openId; }
}
