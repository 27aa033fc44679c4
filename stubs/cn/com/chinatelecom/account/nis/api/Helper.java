// Stand-in for the carrier sign-in SDK's record cipher: its key exchange is not rebuilt, so the
// cache form is Base64 text and the upload body is the JSON itself.
package cn.com.chinatelecom.account.nis.api;

import android.content.Context;

import cn.com.chinatelecom.account.nis.api.codec.Codec;

import java.nio.charset.StandardCharsets;

public final class Helper {
    public static String encryptRecords(String data) {
        return Codec.encode(data.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decryptRecords(byte[] data) {
        return data;
    }

    public static String encryptUploadBody(Context context, String data) {
        return data;
    }
}
