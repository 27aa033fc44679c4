/*
 * Applies a font asset to a view and, recursively, to each TextView inside it. Each asset is
 * loaded once and cached by asset name behind a SoftReference, so the system may reclaim a font
 * under memory pressure. A reclaimed font is reloaded on its next use. One lazily created
 * process-wide instance owns the cache.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理类
 */
public class TypefaceManager {
    private static final String TAG = "g";
    /**
     * 默认Typeface
     */
    public static Typeface defaultTypeface = Typeface.DEFAULT;
    /**
     * Typeface缓存类
     */
    private Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<>();
    private static TypefaceManager instance;

    private TypefaceManager() {
    }

    /**
     * 单例模式
     */
    public static TypefaceManager getInstance() {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null)
                    instance = new TypefaceManager();
            }
        }

        return instance;
    }

    /**
     * 使用自定义字体
     */
    public void applyFont(@NonNull View v, @NonNull String name) {

        // name is a path inside the app's assets, and each distinct path gets its own cache entry.
        applyTypeface(v, loadTypeface(v.getContext(), name));
    }

    /**
     * 应用自定义字体
     */
    private void applyTypeface(@NonNull View v, @NonNull Typeface typeface) {
        if (v == null || typeface == null) {
            return;
        }
        if (v instanceof TextView) {
            final TextView textView = (TextView) v;
            final Typeface oldTypeface = textView.getTypeface();
            // Keeps the TextView's current style, so bold or italic text stays bold or italic in
            // the new font.
            textView.setTypeface(typeface,
                    oldTypeface != null ? oldTypeface.getStyle() : Typeface.NORMAL);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Walks every child of a ViewGroup; views that are neither TextView nor ViewGroup are
            // left alone.
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * 加载自定义字体
     */
    private Typeface loadTypeface(Context context, String name) {
        SoftReference<Typeface> sr = typefaceCache.get(name);
        // A missing entry or one whose font has been reclaimed falls through to a fresh load,
        // which replaces the entry.
        if (sr != null) {
            Typeface typeface = sr.get();
            if (typeface != null) {
                return typeface;
            }
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), name);
        sr = new SoftReference<>(typeface);
        typefaceCache.put(name, sr);
        return typeface;
    }

}
