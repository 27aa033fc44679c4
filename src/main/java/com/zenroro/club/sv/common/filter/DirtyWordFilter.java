/*
 * Loads a word list once, at class initialization, and offers a substring check and a masking
 * replace over any list passed in. The singleton holds no state of its own, so both methods depend
 * only on their arguments.
 */
package com.zenroro.club.sv.common.filter;

import android.content.Context;

import com.zenroro.club.sv.msg.AppContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Finds and masks words of the word list (assets/dirty_words.txt, one word a line). */
public class DirtyWordFilter {
    private static final DirtyWordFilter INSTANCE = new DirtyWordFilter();
    /**
     * Runs once, when the class is first used; if AppContext has no context by then, the list
     * stays empty for the life of the process.
     */
    public static final List<String> dirtyWords = load(AppContext.getContext());

    public static DirtyWordFilter getInstance() {
        return INSTANCE;
    }

    private static List<String> load(Context context) {
        List<String> words = new ArrayList<>();
        if (context == null) return words;
        // Reads as UTF-8 and trims each line, skipping blank ones, so no empty word enters the
        // list; if reading fails partway through, the words read so far are kept.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("dirty_words.txt"), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.trim().isEmpty()) words.add(line.trim());
            }
        } catch (Exception ignored) {
            // no list: nothing is filtered
        }
        return words;
    }

    public boolean contains(String text, List<String> words) {
        if (text == null) return false;
        // A case-sensitive substring search that stops at the first match; for text "Hello" and
        // word "hello" it returns false.
        for (String w : words) if (text.contains(w)) return true;
        return false;
    }

    /** text with every listed word replaced by mask, once per character. */
    public String replace(String text, List<String> words, String mask) {
        if (text == null) return null;
        // Words are applied in list order to the already-masked text, so a word overlapping an
        // earlier masked one may no longer match. Example: text "abcd" with words ["abc"] and mask
        // "*" gives "***d"; a two-character mask "**" gives "******d".
        for (String w : words) {
            StringBuilder m = new StringBuilder();
            for (int i = 0; i < w.length(); i++) m.append(mask);
            text = text.replace(w, m.toString());
        }
        return text;
    }
}
