// Stand-in for the NetEase IM SDK (NIM): an audio file attachment with its length in milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject(super.toJson(send)).put("dur", duration).toString();
        } catch (Exception e) {
            return super.toJson(send);
        }
    }

    @Override
    public void fromJson(String json) {
        super.fromJson(json);
        try {
            duration = new JSONObject(json).optLong("dur");
        } catch (Exception ignored) {
        }
    }
}
