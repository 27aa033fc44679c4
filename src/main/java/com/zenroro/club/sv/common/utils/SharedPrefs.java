/*
 * Wraps one private SharedPreferences file opened through the application context, so a
 * SharedPrefs never holds an Activity. get and put choose the typed call from the runtime class of
 * the default or the value. put, putAll, remove and clear each make one edit and write it with
 * apply.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/** A named preferences file; get/put take the value's type from the default or the value. */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefs of(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    /** The stored value, of the type of def (String, Integer, Boolean, Float, Long). */
    public Object get(String key, Object def) {
        if (def instanceof Integer) return prefs.getInt(key, (Integer) def);
        if (def instanceof Boolean) return prefs.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return prefs.getFloat(key, (Float) def);
        if (def instanceof Long) return prefs.getLong(key, (Long) def);
        // A null default, or one of another type, reads a string: a Double default of 1.5 is
        // passed as "1.5". SharedPreferences throws ClassCastException when the stored value has
        // another type, so def must match what was put.
        return prefs.getString(key, def == null ? null : def.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        putValue(e, key, value);
        // apply changes the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        e.apply();
    }

    private static void putValue(SharedPreferences.Editor e, String key, Object value) {
        // Any other type is stored as its toString. A null value passed to putString removes the
        // key.
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putString(key, value == null ? null : value.toString());
    }

    public void putAll(Map<String, ?> values) {
        SharedPreferences.Editor e = prefs.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) putValue(e, entry.getKey(), entry.getValue());
        e.apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
