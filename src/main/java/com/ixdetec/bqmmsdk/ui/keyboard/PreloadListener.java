package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/** Receives the emojis a preload tab loaded, by tab type. */
public interface PreloadListener {
    /**
     * Called once per tab type with the emojis that tab loaded.
     */
    void onInitPreloadData(String type, List<Emoji> emojis);
}
