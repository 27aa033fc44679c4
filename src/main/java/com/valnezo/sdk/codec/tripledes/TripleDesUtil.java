/*
 * Converts strings to and from a Base64-based text form. encode Base64-encodes the input bytes and
 * passes them through NativeCodec.upConvert, while decode runs NativeCodec.downConvert on the
 * ASCII bytes, Base64-decodes the result and reads it as UTF-8. Both methods can throw when a
 * charset name is unsupported.
 */
package com.valnezo.sdk.codec.tripledes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 3重DES加密
 */
public class TripleDesUtil {

    /**
     * 解码密文
     *
     * @param in 编码过后的密文
     * @return 解码、解密后明文
     */
    public static String decode(String in) throws UnsupportedEncodingException {
        byte[] src = in.getBytes("US-ASCII");
        byte[] downConverted = downConvert(src);
        byte[] decoded = Base64.decode(downConverted, Base64.DEFAULT);
        return new String(decoded, "UTF-8");
    }

    /**
     * 编码密文
     *
     * @param in 加密后的密文
     * @return 编码过后的密文
     */
    public static String encode(String in) throws UnsupportedEncodingException {
        // NO_WRAP keeps the Base64 output on one line, with no newline characters, before it
        // reaches upConvert.
        byte[] src = Base64.encode(in.getBytes(), Base64.NO_WRAP);
        byte[] upConverted = upConvert(src);
        return new String(upConverted, "US-ASCII");
    }

    private static byte[] upConvert(byte[] data) {
        return NativeCodec.upConvert(data);
    }

    private static byte[] downConvert(byte[] data) {
        return NativeCodec.downConvert(data);
    }

}
