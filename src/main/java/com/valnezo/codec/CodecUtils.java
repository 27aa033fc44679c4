/*
 * Computes MD5 and SHA-1 digests of UTF-8 text as lowercase hex strings, 32 and 40 characters
 * long. A missing algorithm is thrown to the caller.
 */
package com.valnezo.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex digests used to sign requests. */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static String md5(String text) throws NoSuchAlgorithmException {
        return digest("MD5", text);
    }

    public static String sha1(String text) throws NoSuchAlgorithmException {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xf undoes the sign of negative bytes, so byte 0xAF becomes "a" then
            // "f"; each byte always gives two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
