// Stand-in for the carrier sign-in SDK's codec: Base64 without line breaks.
package cn.com.chinatelecom.account.nis.api.codec;

import java.util.Base64;

public final class Codec {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
