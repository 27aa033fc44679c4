package com.zenroro.club.sv.utils;

public class PunctuationNormalizer {

    /**
     * Normalizes the Chinese punctuation marks to English punctuation marks.
     *
     * @param str
     *          The string to be processed.
     * @return
     *          Normalized string.
     */
    public static String normalizePunctuation(String str) {
        // Each character maps to one character, so length and indices stay the same. Both curly
        // quotes become a plain ". A null input throws NullPointerException.
        return str.replace('，', ',')
                .replace('。', '.')
                .replace('【', '[')
                .replace('】', ']')
                .replace('？', '?')
                .replace('！', '!')
                .replace('（', '(')
                .replace('）', ')')
                .replace('“', '"')
                .replace('”', '"');
    }
}
