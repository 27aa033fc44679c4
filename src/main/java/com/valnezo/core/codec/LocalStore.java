/*
 * Stores string and long values in one private shared-preferences file named at construction, each
 * under the name its Key gives.
 */
package com.valnezo.core.codec;

import android.content.Context;
import android.content.SharedPreferences;

/** Named key-value store of the SDK in the app's shared preferences. */
public class LocalStore {

    /** A stored value's name. */
    public interface Key {
        String getKey();
    }

    private final SharedPreferences prefs;

    public LocalStore(String name, Context context) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(Key key, String defaultValue) {
        return prefs.getString(key.getKey(), defaultValue);
    }

    public long get(Key key, long defaultValue) {
        return prefs.getLong(key.getKey(), defaultValue);
    }

    /**
     * apply shows the value to gets at once and writes it to disk later; keep one type per key, as
     * reading a key as the other type throws.
     */
    public void put(Key key, String value) {
        prefs.edit().putString(key.getKey(), value).apply();
    }

    public void put(Key key, long value) {
        prefs.edit().putLong(key.getKey(), value).apply();
    }
}
