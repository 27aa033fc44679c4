// Stand-in for the NetEase IM SDK (NIM): typed settings of the (absent) media engine, stored as given.
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {
    public static final class Key<T> {
        final String name;

        Key(String name) {
            this.name = name;
        }
    }

    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("video_frame_filter");
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>("server_audio_record");
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>("server_video_record");

    private final Map<String, Object> values = new HashMap<>();

    public <T> void set(Key<T> key, T value) {
        values.put(key.name, value);
    }

    public void setBoolean(Key<Boolean> key, boolean value) {
        values.put(key.name, value);
    }

    public void setInteger(Key<Integer> key, int value) {
        values.put(key.name, value);
    }

    public void setString(Key<String> key, String value) {
        values.put(key.name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key.name);
    }

    public void putAll(AVChatParameters other) {
        values.putAll(other.values);
    }
}
