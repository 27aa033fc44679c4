/*
 * Gives typed access to the SDK's own settings: each Key constant carries its stored name, and
 * every instance works on the same fixed preferences file, so a value put through one instance is
 * read through any other.
 */
package com.valnezo.core.codec;

import android.content.Context;

/** The SDK's own settings: the last promotion config and the user's openid. */
public class Preferences {

    /**
     * Changing a constant's string stops reading values saved under the old name.
     */
    public enum Key implements LocalStore.Key {
        CONFIG_TEXT("config_text"), OPEN_ID("open_id");

        private final String key;

        Key(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    private final LocalStore store;

    private Preferences(Context context) {
        store = new LocalStore("valnezo.sdk.SETTINGS", context);
    }

    public static Preferences from(Context context) {
        return new Preferences(context);
    }

    public String getString(Key key, String defaultValue) {
        return store.get(key, defaultValue);
    }

    public void putString(Key key, String value) {
        store.put(key, value);
    }
}
