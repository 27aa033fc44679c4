/*
 * Builds a query string by appending pairs in the order they are added; toString returns the text
 * built so far.
 */
package com.valnezo.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds a URL-encoded query string: key=value pairs joined by '&'. A null value is sent empty. */
public class UrlParamBuilder {

    private final StringBuilder sb = new StringBuilder();

    public UrlParamBuilder add(String key, String value) {
        // The separator goes only before the second and later pairs.
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Keys and values are URL-encoded as UTF-8, so a space becomes '+'. For example,
        // add("a","x y") then add("b", null) gives "a=x+y&b=".
        sb.append(encode(key)).append('=').append(value == null ? "" : encode(value));
        return this;
    }

    public UrlParamBuilder put(String key, Object value) {
        // Non-string values are written with String.valueOf; null stays null, which sends an empty
        // value.
        return add(key, value == null ? null : String.valueOf(value));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this wrapping only keeps the checked exception out of
            // the signature.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
